/*
 * Shared string keys and int codes for the device manager: attribute keys and values stored on
 * Device records, plus flag sets for connection kind and device category. The ConT and Type values
 * other than 0 are distinct powers of two, so they can be OR-ed into one int and tested with AND.
 */
package com.sunmi.devicemanager.cons;

public interface Cons {
    //本地
    String LOCAL = "local:";
    //远程
    String REMOTE = "remote:";
    //长连接
    String LONG_CONNECTION = "long_connection";
    //已配置
    String ADDED = "added";
    //已绑定
    String BONDED_STATE = "bonded_state";
    //绑定状态
    String STATE = "state";
    //浓度
    String CONCENTRATION = "concentration";
    //连接速度
    String SPEED = "speed";
    //设备名
    String NAME = "nickname";
    //序列号
    String SN = "sn";
    //内置
    String INNER = "inner";
    //标签打印
    String LABEL_PRINT_TYPE = "label_print_type";
    //标签偏移量
    String LABEL_PRINT_OFFSET = "label_print_offset";
    //打印模式
    String LABEL_PRINT_MODE = "label_print_mode";
    //标签打印参数 纸张类型
    String PRT_CFG_KEY_WIDTH_MODE = "WIDTH_MODE";
    String PRT_LABEL_WIDTH_MODE = "LABEL_WIDTH_MODE";
    String PRT_LABEL_HEIGHT_MODE = "LABEL_HEIGHT_MODE";
    //户口打印作业状态
    String DOING = "2";

    //True false
    String TRUE = "1";
    String FALSE = "0";
    //发现新设备
    int NEW_DEVICE = 11;
    //丢失设备
    int LOST_DEVICE = 12;


    /**
     * For example, a device reachable by USB and Bluetooth would be USB | BLUETOOTH = 4 | 8 = 12,
     * while UNKNOWN sets no bit.
     */
    interface ConT {
        //连接方式
        int UNKNOWN = 0;
        int REMOTE = 1;
        int NET = 1 << 1;//2
        int USB = 1 << 2;//4
        int BLUETOOTH = 1 << 3;//8
        int INNER = 1 << 4;//16
        int SERIAL = 1 << 5;//32
    }

    /**
     * DeviceService passes a single category such as LABEL_PRINT (16) to getDevices to select
     * devices of one kind.
     */
    interface Type {
        //设备品类接口
        int TYPE_ALL = 0;//所有类型
        int REMOTE = 1;
        int PRINT = 1 << 1;//2
        int SCAN = 1 << 2;//4
        int SCALE = 1 << 3;//8
        int LABEL_PRINT = 1 << 4;//16
    }

    interface Net {
        //网口静态参数接口
        String IP = "net_ip";
        String PORT = "net_port";
    }

    interface Usb {
        //USB静态参数
        String VID = "usb_vid";
        String PID = "usb_pid";
    }

    interface BT {
        //蓝牙静态参数
        String MAC_ADDRESS = "bt_mac_address";
        String UUID = "bt_uuid";

    }

    interface Serial {
        //串口静态参数
        String BAUDRATE = "serial_baudrate";
        String DATABITS = "serial_dataBits";
        String STOPBITS = "serial_stopBits";
        String PARITY = "serial_parity";
        String FLOW_CONTROL = "flow_control";
        String PATH = "serial_path";
        String FLAG = "serial_flag";
    }
}
