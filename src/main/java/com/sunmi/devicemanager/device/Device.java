/*
 * Describes one peripheral, or a parent holding child devices, as a few fixed fields plus a string
 * attribute map, and derives its identity from them. getId builds the uuid lazily as an MD5 of
 * name, connectType and connection-specific attributes. equals, hashCode and toString all go
 * through getId, so calling any of them can fill in uuid. check validates type and connectType
 * against the Cons constants and then requires the attributes that connection needs, and update
 * merges another device in only when that device passes check. The object is passed between
 * processes as a Parcelable, and clone copies the child tree deeply.
 */
package com.sunmi.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sunmi.devicemanager.cons.Cons;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类描述：  设备类
 */
public class Device implements Parcelable, Serializable, Cloneable{

    /**
     * Rebuilds a Device from a Parcel through the protected Parcel constructor, which is how
     * Android's Parcelable mechanism unmarshals it.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Empty means not yet derived; getId fills it from createId on first use.
     */
    public String uuid = ""; //设备UUID
    /**
     * Compared together with the id by equals, hashCode and equalsSuperId.
     */
    public String superId = ""; //父级设备UUID
    public String name = ""; //设备名
    public int connectType; //连接类型
    public int type; //设备类型
    public boolean isDefault = false; //是否默认设备
    /**
     * Child devices; update replaces this list wholesale and clone deep-copies it.
     */
    public CopyOnWriteArrayList<Device> devices = new CopyOnWriteArrayList<>();
    /**
     * All values are strings, and getAttr and its callers treat an empty string the same as a
     * missing key.
     */
    public ConcurrentHashMap<String, String> attributes = new ConcurrentHashMap<>();

    public Device() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: uuid, superId, name, connectType, type,
     * isDefault as 1 or 0, child list, attribute map. Changing one side without the other shifts
     * every later field.
     */
    protected Device(Parcel in) {
        this.uuid = in.readString();
        this.superId = in.readString();
        this.name = in.readString();
        this.connectType = in.readInt();
        this.type = in.readInt();
        this.isDefault = in.readInt() == 1;
        if (devices == null)  devices = new CopyOnWriteArrayList<>();
        // readList appends the unparcelled children to the list created by the field initializer,
        // using this class's loader to rebuild each Device.
        in.readList(devices, Device.class.getClassLoader());
        if (attributes == null)  attributes = new ConcurrentHashMap<>();
        in.readMap(attributes, ConcurrentHashMap.class.getClassLoader());
    }

    public Device(String uuid) {
        this.uuid = uuid;
    }

    public Device(String uuid, String superId) {
        this.uuid = uuid;
        this.superId = superId;
    }

    /**
     * uuid is left empty so getId derives it from these fields and from attributes added later.
     */
    public Device(String superId, String name, int connectType, int type) {
        this.uuid = "";
        this.superId = superId;
        this.name = name;
        this.connectType = connectType;
        this.type = type;
    }

    /**
     * Chains through the three-argument constructor to the four-argument one, with empty superId
     * and name and connectType 0.
     */
    public Device(int type) {
        this("", 0, type);
    }

    public Device(String name, int connectType, int type) {
        this("", name, connectType, type);
    }

    //-------------- 构造方法部分 -------------


    //-------------- 属性读取设置部分 -------------

    public void putAttr(@NonNull String key, String value) {
        // ConcurrentHashMap rejects null values, so null is stored as "", which getAttr treats as
        // absent.
        attributes.put(key, value==null?"":value);
    }

    public void putAttr(@NonNull String key, int value) {
        attributes.put(key, String.valueOf(value));
    }

    /**
     * Returns "" both for a missing key and for a key stored as "", so callers cannot tell the two
     * apart.
     */
    public String getAttr(@NonNull String key) {
        if (attributes.containsKey(key) && attributes.get(key) != null) {
            return attributes.get(key);
        }
        return "";
    }

    public String getAttr(@NonNull String key, String def) {
        // An empty stored value also yields def: after putAttr("x", null), getAttr("x", "dflt")
        // returns "dflt".
        return getAttr(key).isEmpty() ? def : getAttr(key);
    }

    public int getAttr(@NonNull String key, int def) {
        String val = getAttr(key);
        // A stored value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException; "9600" gives 9600 and "" gives def.
        return val.isEmpty() ? def : Integer.parseInt(val);
    }

    public boolean updateAttr(Device dev, String key) {
        // Copies only a non-empty value, so an empty attribute on dev never erases this device's
        // value; the result says whether anything was written.
        if (!TextUtils.isEmpty(dev.getAttr(key))) {
            putAttr(key, dev.getAttr(key));
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uuid);
        parcel.writeString(this.superId);
        parcel.writeString(this.name);
        parcel.writeInt(this.connectType);
        parcel.writeInt(this.type);
        parcel.writeInt(this.isDefault ? 1 : 0);
        parcel.writeList(this.devices);
        parcel.writeMap(this.attributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNickName() {
        String nickname = getAttr("nickname");
        return nickname.isEmpty() ? getName() : nickname;
    }

    public String getNickNameWithName() {
        String nickname = getAttr("nickname");
        // With nickname "Front" and name "local:Printer" this yields "Front（Printer）" with
        // full-width parentheses; without a nickname it yields just "Printer".
        return nickname.isEmpty() ? getName() : nickname + "（" + getName() + "）";
    }

    public String getName() {
        // Strips a "local:" prefix (6 characters) or a "remote:" prefix (7 characters); a null
        // name gives "".
        return name == null ? "" : name.startsWith("local:") ? name.substring(6) : name.startsWith("remote:") ?
                name.substring(7) : name;
    }

    public boolean isTrue(String key) {
        // Only the exact string "1" counts as true; "true", "yes" or a missing key give false.
        return "1".equals(getAttr(key));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Device device = (Device) obj;

        // Equality is id plus parent id, so devices with the same derived uuid under different
        // parents differ. getId may compute and store the uuid of either side as a side effect.
        return this.getId().equals(device.getId()) && this.superId.equals(device.superId);
    }

    public boolean equalsId(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        // Unlike equals, this ignores superId and compares only the ids.
        return equalsId(((Device) obj).getId());
    }

    public boolean equalsId(String id) {
        if(getId() != null) return getId().equals(id);
        return false;
    }

    public boolean equalsSuperId(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        return equalsSuperId(((Device) obj).superId);
    }

    public boolean equalsSuperId(String superId) {
        if(this.superId != null) return this.superId.equals(superId);
        return false;
    }

    public boolean equalsAttr(Object obj, String key) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Device device = (Device) obj;
        // A key missing from both devices compares "" with "" and so counts as equal.
        return equalsAttr(key, device.getAttr(key));
    }

    public boolean equalsAttr(String key, String value) {
        return getAttr(key).equals(value);
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, keeping hashCode consistent with it for hash-based
        // collections.
        return getId().hashCode() * 31 + superId.hashCode();
    }

    @Override
    public String toString() {
        return "Device{" +
                "uuid='" + getId() + '\'' +
                ", superId='" + superId + '\'' +
                ", name='" + name + '\'' +
                ", connectType=" + connectType +
                ", type=" + type +
                ", isDefault=" + isDefault +
                ", devices=" + devices +
                ", attributes=" + attributes.toString() +
                '}';
    }

    //-------------- 属性读取设置部分 -------------


    //-------------- 验证部分 -------------

    /**
     * 设备类型校验：判断设备类型是否在支持的范围内
     *
     * @return 类型是否正确
     */
    public boolean checkType() {
        return type == Cons.Type.TYPE_ALL || type == Cons.Type.REMOTE || type == Cons.Type.PRINT
                || type == Cons.Type.LABEL_PRINT || type == Cons.Type.SCAN || type == Cons.Type.SCALE;
    }

    /**
     * 设备连接方式校验：判断设备连接类型是否在支持的范围内
     *
     * @return 连接类型是否正确
     */
    public boolean checkConType() {
        return connectType == Cons.ConT.UNKNOWN || connectType == Cons.ConT.REMOTE || connectType == Cons.ConT.NET
                || connectType == Cons.ConT.USB || connectType == Cons.ConT.BLUETOOTH
                || connectType == Cons.ConT.INNER || connectType == Cons.ConT.SERIAL;
    }

    /**
     * 通用校验，根据基本数据来校验完整性
     *
     * @return 是否校验成功
     */
    public boolean check() {
        if (!checkType()) {
            return false;
        }
        if (!checkConType()) {
            return false;
        }
        // After the range checks, each connection type must carry the attributes needed to reach
        // it. INNER and UNKNOWN need none and fall through to true. For example, a BLUETOOTH
        // device without bt_uuid fails even if its MAC address is set.
        switch (connectType) {
            case Cons.ConT.SERIAL:
                return !(getAttr("serial_path").isEmpty() || getAttr("serial_baudrate").isEmpty()
                        || getAttr("serial_flag").isEmpty());
            case Cons.ConT.BLUETOOTH:
                return !(getAttr("bt_mac_address").isEmpty()|| getAttr("bt_uuid").isEmpty());
            case Cons.ConT.USB:
                return !(getAttr("usb_pid").isEmpty() || getAttr("usb_vid").isEmpty());
            case Cons.ConT.REMOTE:
            case Cons.ConT.NET:
                return !(getAttr("net_ip").isEmpty() || getAttr("net_port").isEmpty());
        }
        return true;
    }

    //-------------- 验证部分 -------------

    //-------------- ID部分 -------------

    /**
     * 清空设备的UUID
     */
    public void clearId() {
        // The next getId call recomputes the id from the current fields. This is needed after
        // name, connectType or the identifying attributes change.
        uuid = "";
    }

    public String getId() {
        // An empty result from createId is not cached, so a connection type it does not handle is
        // recomputed, and stays "", on every call.
        if(uuid.isEmpty()) uuid = createId();
        return uuid;
    }

    /**
     * 通过一定的规则构建UUID
     *
     * @return MD5 结果
     */
    private String createId() {
        // Each branch hashes the concatenation of name, the connectType number and the attributes
        // that identify that kind of link, such as sn plus net_ip and net_port for NET; INNER uses
        // the device type instead. Missing attributes contribute "", so the id changes if they are
        // set later and clearId is called.
        switch (connectType) {
            case Cons.ConT.REMOTE:
                return md5(name + connectType + getAttr("sn"));
            case Cons.ConT.INNER:
                return md5(name + connectType + type);
            case Cons.ConT.NET:
                return md5(name + connectType + getAttr("sn") + getAttr("net_ip") + getAttr
                        ("net_port"));
            case Cons.ConT.USB:
                return md5(name + connectType + getAttr("sn") + getAttr("usb_pid") +
                        getAttr("usb_vid"));
            case Cons.ConT.BLUETOOTH:
                return md5(name + connectType + getAttr("sn") + getAttr("bt_mac_address"));
            case Cons.ConT.SERIAL:
                return md5(name + connectType + getAttr("sn") + getAttr("serial_path"));
        }
        return "";
    }

    /**
     * MD5 方法
     *
     * @param s 输入的字符串
     * @return MD5 结果
     */
    private static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Pads bytes below 0x10 with a leading zero so every byte takes two hex digits:
                // 0x0a becomes "0a" rather than "a". This gives 32 characters for MD5's 16 bytes.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and UTF-8, so these checked exceptions are rethrown
            // unchecked rather than declared.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    //-------------- ID部分 -------------

    public boolean update(Device device) {
        // Incoming data is merged only if it passes check; this device's uuid, superId, name, type
        // and connectType stay as they were.
        if (device != null && device.check()) {
            isDefault = device.isDefault;
            for (String key : device.attributes.keySet()) {
                updateAttr(device, key);
            }
            // Children are replaced by the same Device objects the other device holds, not by
            // copies.
            devices.clear();
            devices.addAll(device.devices);
            return true;
        }
        return false;
    }

    @Override
    public Device clone() {
        Device device = null;
        try {
            // super.clone copies fields shallowly, so the child list and attribute map are
            // replaced below to avoid sharing them with the original. Strings are immutable and
            // need no copy.
            device = (Device) super.clone();
            device.devices = new CopyOnWriteArrayList<>();
            for (Device dev : this.devices) {
                // Each child is cloned recursively, so the whole subtree is copied.
                device.devices.add(dev.clone());
            }
            device.attributes = new ConcurrentHashMap<>();
            device.attributes.putAll(this.attributes);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return device;
    }
}
