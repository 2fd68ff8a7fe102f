/*
 * Builds the device-setup dialogs: a picker for the connection type, forms for manual network and
 * serial settings, and a form for adding a device to the user's own list. Each factory inflates a
 * data-binding layout, wraps it in a BaseDialog through its builder, and then fills the rows from
 * device attributes using the private handleOneInput, handleOneLine and handleOneLineSwHint
 * helpers. The row widgets hold the edited state: edit texts, the chosen-text view of each
 * one-line row (set by popup menu picks) and a switch. The button handlers read these back,
 * validate them and write attributes into either a clone (test) or the passed device (save) before
 * calling OnSetClickListener.
 */
package com.sunmi.devicemanager.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.cons.Cons;
import com.sunmi.devicemanager.databinding.DialogAddToMyDeviceBinding;
import com.sunmi.devicemanager.databinding.DialogManualAddTypeBinding;
import com.sunmi.devicemanager.databinding.DialogManualNetSettingBinding;
import com.sunmi.devicemanager.databinding.DialogManualSerialSettingBinding;
import com.sunmi.devicemanager.databinding.InInputBinding;
import com.sunmi.devicemanager.databinding.InItemOneLineBinding;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.LogUtils;
import com.sunmi.devicemanager.utils.SunmiUtils;
import com.sunmi.devicemanager.utils.Utils;
import com.sunmi.widget.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Describe:弹窗工具类
 */
public class DialogUtils {
    /**
     * Returns a dialog with two selectable rows, serial and network, or null when context is null.
     * Picking a row marks it selected, clears the other row, and then reports the matching
     * Cons.ConT constant to the listener. The dialog has no buttons, so the only way the flow ends
     * is a row tap, or the dialog being closed some other way.
     */
    public static BaseDialog getManualAddTypeDialog(Context context, OnManualTypeClickListener listener) {
        if (context == null) {
            return null;
        }
        DialogManualAddTypeBinding vi = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_manual_add_type, null, false);
        BaseDialog dialog = new BaseDialog.Builder()
                .setTitle(context.getString(R.string.select_type))
                .addContentView(vi.getRoot())
                .build(context);
        // The two rows share one included layout, so their icon and label are set here rather than
        // in XML.
        vi.inSerial.acivType.setImageResource(R.drawable.svg_serial);
        vi.inSerial.tvType.setText(R.string.serial);
        vi.inNet.acivType.setImageResource(R.drawable.svg_wifi);
        vi.inNet.tvType.setText(R.string.net);
        View.OnClickListener serialListener = v -> {
            vi.inSerial.root.setSelected(true);
            vi.inSerial.acivSelect.setSelected(true);
            vi.inNet.root.setSelected(false);
            vi.inNet.acivSelect.setSelected(false);
            // The result is delivered 260 ms later so the selected state can be drawn before the
            // dialog closes. The listener runs first and the dialog is dismissed after it. Only
            // the first tap's result is delivered: later ones find the dialog closed.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (!dialog.isShowing()) return;
                if (listener != null) {
                    listener.onClickResultType(Cons.ConT.SERIAL);
                }
                dialog.dismiss();
            }, 260L, TimeUnit.MILLISECONDS);
        };
        // This mirrors serialListener with the selection reversed, and it reports NET instead of
        // SERIAL after the same 260 ms delay.
        View.OnClickListener netListener = v -> {
            vi.inSerial.root.setSelected(false);
            vi.inSerial.acivSelect.setSelected(false);
            vi.inNet.root.setSelected(true);
            vi.inNet.acivSelect.setSelected(true);
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (!dialog.isShowing()) return;
                if (listener != null) {
                    listener.onClickResultType(Cons.ConT.NET);
                }
                dialog.dismiss();
            }, 260L, TimeUnit.MILLISECONDS);
        };
        // Each row's root, label, icon and check mark all get the same listener, so a tap anywhere
        // in a row counts. This still works when a child view consumes its own clicks.
        vi.inSerial.getRoot().setOnClickListener(serialListener);
        vi.inNet.getRoot().setOnClickListener(netListener);
        vi.inSerial.tvType.setOnClickListener(serialListener);
        vi.inNet.tvType.setOnClickListener(netListener);
        vi.inSerial.acivType.setOnClickListener(serialListener);
        vi.inNet.acivType.setOnClickListener(netListener);
        vi.inSerial.acivSelect.setOnClickListener(serialListener);
        vi.inNet.acivSelect.setOnClickListener(netListener);

        return dialog;
    }

    /**
     * Returns the manual network settings dialog for the given device, or null when context or
     * device is null. The negative button tests the entered settings on a copy of the device. The
     * positive button validates the same way, writes the settings into the device itself and
     * dismisses the dialog.
     */
    public static BaseDialog getManualNetSetDialog(Context context, Device device, OnSetClickListener listener) {
        if (context == null || device == null) {
            return null;
        }
        DialogManualNetSettingBinding vi = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_manual_net_setting, null, false);
        BaseDialog dialog = new BaseDialog.Builder()
                .setTitle(context.getString(R.string.setting))
                .addContentView(vi.getRoot())
                .setNegativeButton(context.getString(R.string.x_test, context.getString(R.string.printer)), d -> {
                    // Values are read from the widgets at click time, so they reflect whatever the
                    // user has typed or picked since the dialog opened.
                    String nickname = getInputStr(vi.inNickname);
                    String ip = getInputStr(vi.inIp);
                    String port = getInputStr(vi.inPort);
                    String pager = getOneLineStr(vi.inPrinterPager);
                    LogUtils.d(nickname + ">>" + ip + ":" + port);
                    // Checks run in this order and only the first failure is shown: nickname
                    // empty, IP empty, IP not a valid IPv4 address, port empty, port not 1-65535.
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.nickname)));
                        return;
                    }
                    if (TextUtils.isEmpty(ip)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.ip_address)));
                        return;
                    }
                    if (!Utils.isEnableIP4Address(ip)) {
                        ToastUtils.showShort(context.getString(R.string.please_check_x, context.getString(R.string.ip_address)));
                        return;
                    }
                    if (TextUtils.isEmpty(port)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.port)));
                        return;
                    }
                    // The port field accepts only numbers and at most 6 characters, so the text
                    // parses as an int here. For example, "0" and "70000" both fail the range
                    // test, while "9100" passes.
                    if (Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535) {
                        ToastUtils.showShort(context.getString(R.string.please_check_x, context.getString(R.string.port)));
                        return;
                    }
                    if (listener != null) {
                        // The test works on a clone, so values the user has not saved never reach
                        // the caller's device. The dialog stays open after a test, so the user can
                        // adjust the values and test again.
                        Device clone = device.clone();
                        clone.putAttr("nickname", nickname);
                        clone.putAttr("net_ip", ip);
                        clone.putAttr("net_port", port);
                        clone.putAttr("WIDTH_MODE", pager);
                        // The long-connection switch is stored as the string "1" when on and "0"
                        // when off. The factories read this same convention back through
                        // device.isTrue("long_connection").
                        clone.putAttr("long_connection", vi.inLongConnect.swBtn.isOpen() ? "1" : "0");
                        listener.onTest(clone);
                    }
                })
                .setPositiveButton(context.getString(R.string.save_config), d -> {
                    // The same five checks, in the same order, guard saving. Only when all of them
                    // pass are the attributes written into the passed device itself and the dialog
                    // dismissed. Any failure leaves the dialog open.
                    String nickname = getInputStr(vi.inNickname);
                    String ip = getInputStr(vi.inIp);
                    String port = getInputStr(vi.inPort);
                    String pager = getOneLineStr(vi.inPrinterPager);
                    LogUtils.d(nickname + ">>" + ip + ":" + port);
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.nickname)));
                        return;
                    }
                    if (TextUtils.isEmpty(ip)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.ip_address)));
                        return;
                    }
                    if (!Utils.isEnableIP4Address(ip)) {
                        ToastUtils.showShort(context.getString(R.string.please_check_x, context.getString(R.string.ip_address)));
                        return;
                    }
                    if (TextUtils.isEmpty(port)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.port)));
                        return;
                    }
                    if (Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535) {
                        ToastUtils.showShort(context.getString(R.string.please_check_x, context.getString(R.string.port)));
                        return;
                    }
                    // If listener is null, nothing is written to the device, but the dialog is
                    // still dismissed.
                    if (listener != null) {
                        device.putAttr("nickname", nickname);
                        device.putAttr("net_ip", ip);
                        device.putAttr("net_port", port);
                        device.putAttr("WIDTH_MODE", pager);
                        device.putAttr("long_connection", vi.inLongConnect.swBtn.isOpen() ? "1" : "0");
                        listener.onSaveConfig(device);
                    }
                    d.dismiss();
                })
                .build(context);

        // Nickname input is limited to 10 characters, and its label includes the device-type name.
        // The watcher turns the field's background to the error drawable whenever it becomes
        // empty.
        handleOneInput(context, device, vi.inNickname,
                context.getString(R.string.x_nickname, SunmiUtils.getDeviceType(device.type)),
                "nickname", new InputFilter[]{new InputFilter.LengthFilter(10)},
                new MTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (TextUtils.isEmpty(s)) {
                            vi.inNickname.editText.setBackgroundResource(R.drawable.bg_input_error);
                        } else {
                            vi.inNickname.editText.setBackgroundResource(R.drawable.bg_input_unfocused);
                        }
                    }
                });
        handleOneInput(context, device, vi.inIp, R.string.ip_address, "net_ip",
                new InputFilter[]{new InputFilter.LengthFilter(15)},
                DigitsKeyListener.getInstance("1234567890."), new MTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (TextUtils.isEmpty(s) || !Utils.isEnableIP4Address(s.toString())) {
                            vi.inIp.editText.setBackgroundResource(R.drawable.bg_input_error);
                        } else {
                            vi.inIp.editText.setBackgroundResource(R.drawable.bg_input_unfocused);
                        }
                    }
                });
        // Shows an inline hint under the IP field; tapping it opens a popup with the longer
        // explanation.
        handleOneInputHint(context, vi.getRoot(), vi.inIp, R.string.ip_hint, R.string.ip_popu_hint);
        // The port uses a numeric input type rather than a digits listener. The 6-character limit
        // still lets one character too many through, so the range check at save time catches
        // values such as "655350".
        handleOneInput(context, device, vi.inPort, R.string.port, "net_port",
                InputType.TYPE_CLASS_NUMBER, new InputFilter[]{new InputFilter.LengthFilter(6)},
                new MTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (TextUtils.isEmpty(s) || !Utils.isDigits(s.toString())) {
                            vi.inPort.editText.setBackgroundResource(R.drawable.bg_input_error);
                        } else {
                            vi.inPort.editText.setBackgroundResource(R.drawable.bg_input_unfocused);
                        }
                    }
                });
        handleOneInputHint(context, vi.getRoot(), vi.inPort, R.string.port_hint, R.string.port_popu_hint);
        // The paper-width row appears only for receipt printers (Cons.Type.PRINT). It is filled
        // from WIDTH_MODE, or "58" when unset, and offers choices from the printer_width menu.
        if (device.type == Cons.Type.PRINT) {
            vi.inPrinterPager.getRoot().setVisibility(View.VISIBLE);
            handleOneLine(context, device, vi.inPrinterPager, R.string.printer_pager,
                    "WIDTH_MODE", "58", R.menu.printer_width);
        } else {
            vi.inPrinterPager.getRoot().setVisibility(View.GONE);
        }
        // The long-connection switch starts from the device's stored flag. Its info icon opens the
        // connection hint for this device type.
        handleOneLineSwHint(context, vi.getRoot(), vi.inLongConnect, R.string.shared_menu,
                device.isTrue("long_connection"), true,
                SunmiUtils.getDeviceConnectHint(device.type));

        return dialog;
    }

    /**
     * Returns the manual serial settings dialog, or null when context or device is null. Unlike
     * the network form, only the nickname is validated, because every other value comes from a
     * fixed popup menu or a default.
     */
    public static BaseDialog getManualSerialSetDialog(Context context, Device device, OnSetClickListener listener) {
        if (context == null || device == null) {
            return null;
        }
        DialogManualSerialSettingBinding vi = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_manual_serial_setting, null, false);
        BaseDialog dialog = new BaseDialog.Builder()
                .setTitle(context.getString(R.string.setting))
                .addContentView(vi.getRoot())
                .setNegativeButton(context.getString(R.string.x_test, context.getString(R.string.printer)), d -> {
                    String nickname = getInputStr(vi.inNickname);
                    String path = getOneLineStr(vi.inPath);
                    String bitRate = getOneLineStr(vi.inBaudrate);
                    String dataBit = getOneLineStr(vi.inDataBit);
                    String stopBit = getOneLineStr(vi.inStopBit);
                    // Only the text before the first period of the chosen parity title is kept.
                    // For example, a title "A.B" is stored as "A", and a title with no period is
                    // stored whole.
                    String parity = getOneLineStr(vi.inParity).split("[.]")[0];
                    String pager = getOneLineStr(vi.inPrinterPager);
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.nickname)));
                        return;
                    }
                    if (listener != null) {
                        // serial_flag is written into the passed device before it is cloned, so
                        // both the clone and the original carry the value 2 after a test.
                        device.putAttr("serial_flag", 2);
                        Device clone = device.clone();
                        clone.putAttr("nickname", nickname);
                        clone.putAttr("serial_path", path);
                        clone.putAttr("serial_baudrate", bitRate);
                        clone.putAttr("serial_dataBits", dataBit);
                        clone.putAttr("serial_stopBits", stopBit);
                        clone.putAttr("serial_parity", parity);
                        clone.putAttr("WIDTH_MODE", pager);
                        clone.putAttr("long_connection", vi.inLongConnect.swBtn.isOpen() ? "1" : "0");
                        listener.onTest(clone);
                    }
                })
                .setPositiveButton(context.getString(R.string.save_config), d -> {
                    String nickname = getInputStr(vi.inNickname);
                    String path = getOneLineStr(vi.inPath);
                    String bitRate = getOneLineStr(vi.inBaudrate);
                    String dataBit = getOneLineStr(vi.inDataBit);
                    String stopBit = getOneLineStr(vi.inStopBit);
                    String parity = getOneLineStr(vi.inParity).split("[.]")[0];
                    String pager = getOneLineStr(vi.inPrinterPager);
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.nickname)));
                        return;
                    }
                    if (listener != null) {
                        device.putAttr("nickname", nickname);
                        device.putAttr("serial_path", path);
                        device.putAttr("serial_baudrate", bitRate);
                        device.putAttr("serial_flag", 2);
                        device.putAttr("serial_dataBits", dataBit);
                        device.putAttr("serial_stopBits", stopBit);
                        device.putAttr("serial_parity", parity);
                        device.putAttr("WIDTH_MODE", pager);
                        device.putAttr("long_connection", vi.inLongConnect.swBtn.isOpen() ? "1" : "0");
                        listener.onSaveConfig(device);
                    }
                    d.dismiss();
                })
                .build(context);

        // Same nickname field as in the network dialog: at most 10 characters, with an error
        // background while empty.
        handleOneInput(context, device, vi.inNickname,
                context.getString(R.string.x_nickname, SunmiUtils.getDeviceType(device.type)),
                "nickname", new InputFilter[]{new InputFilter.LengthFilter(10)},
                new MTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (TextUtils.isEmpty(s)) {
                            vi.inNickname.editText.setBackgroundResource(R.drawable.bg_input_error);
                        } else {
                            vi.inNickname.editText.setBackgroundResource(R.drawable.bg_input_unfocused);
                        }
                    }
                });
        if (device.type == Cons.Type.PRINT) {
            vi.inPrinterPager.getRoot().setVisibility(View.VISIBLE);
            handleOneLine(context, device, vi.inPrinterPager, R.string.printer_pager,
                    "WIDTH_MODE", "58", R.menu.printer_width);
        } else {
            vi.inPrinterPager.getRoot().setVisibility(View.GONE);
        }
        // Baud rate defaults to "9600" when the device has no serial_baudrate attribute.
        handleOneLine(context, device, vi.inBaudrate, R.string.baudrate, "serial_baudrate",
                "9600", R.menu.serial_baudrate);
        // The advanced-settings header has no chosen text and shows a down arrow. Clicking its
        // root toggles the advanced section and swaps the arrow between down and up.
        handleOneLine(vi.inAdvancedSet, context.getString(R.string.advanced_setting), "",
                View.VISIBLE, R.drawable.svg_down);
        vi.inAdvancedSet.getRoot().setOnClickListener(v -> {
            // The toggle is decided by the section's current visibility, so it works whatever
            // initial visibility the layout gives llAdvancedSet.
            if (vi.llAdvancedSet.getVisibility() == View.GONE) {
                vi.llAdvancedSet.setVisibility(View.VISIBLE);
                vi.inAdvancedSet.ivChosen.setImageResource(R.drawable.svg_up);
            } else {
                vi.llAdvancedSet.setVisibility(View.GONE);
                vi.inAdvancedSet.ivChosen.setImageResource(R.drawable.svg_down);
            }
        });
        // The serial path defaults to the value the path helper reports for this device. Data bits
        // default to "8", stop bits to "1", and parity to the localized no-parity title.
        handleOneLine(context, device, vi.inPath, R.string.serial_path, "serial_path",
                SunmiUtils.getDeviceSerialPath(), R.menu.serial_path);
        handleOneLine(context, device, vi.inDataBit, R.string.data_bit, "serial_dataBits",
                "8", R.menu.serial_data_bits);
        handleOneLine(context, device, vi.inStopBit, R.string.stop_bit, "serial_stopBits",
                "1", R.menu.serial_stop_bits);
        handleOneLine(context, device, vi.inParity, R.string.parity, "serial_parity",
                context.getString(R.string.parity_no_check), R.menu.serial_parirty);
        handleOneLineSwHint(context, vi.getRoot(), vi.inLongConnect, R.string.shared_menu,
                device.isTrue("long_connection"), true,
                SunmiUtils.getDeviceConnectHint(device.type));

        return dialog;
    }

    /**
     * Returns the dialog for adding a discovered device to the user's own list, using the given
     * title, or null when context or device is null. Which rows are shown depends on the device
     * type, the connection type and the "inner" attribute. The test and save buttons read those
     * same rows back using the same three-way branch.
     */
    public static BaseDialog getAddToMyDevice(Context context, Device device, String title, OnSetClickListener listener) {
        if (context == null || device == null) {
            return null;
        }
        DialogAddToMyDeviceBinding vi = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_add_to_my_device, null, false);
        BaseDialog.Builder builder = new BaseDialog.Builder()
                .setTitle(title)
                .addContentView(vi.getRoot());
        // Only devices whose type and connection type are both not REMOTE get a test button.
        // Remote devices get only the save button.
        if (device.type != Cons.Type.REMOTE && device.connectType != Cons.ConT.REMOTE) {
            builder.setNegativeButton(context.getString(R.string.x_test, context.getString(R.string.printer)), dialog -> {
                String nickname = getInputStr(vi.inNickname);
                String widthMode = null;
                String con = null;
                String speed = null;
                String labelType = null;
                String labelMode = null;
                String labelOffset = null;
                // The branch is chosen in this order: receipt printer, then label printer with
                // inner "1", then label printer with inner "0". For other devices, all the
                // optional values stay null.
                if (device.type == Cons.Type.PRINT) {
                    widthMode = getOneLineStr(vi.inPrinterPager);
                } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "1")) {
                    // For inner label printers, the width is fixed at "60". The concentration,
                    // speed, type and mode rows show localized titles, which helpers map back to
                    // stored codes. The offset has its "mm" suffix removed, so "3mm" becomes "3".
                    widthMode = String.valueOf(60);
                    con = SunmiUtils.getLabelConcentration(getOneLineStr(vi.inPrinterPager));
                    speed = SunmiUtils.getLabelSpeed(context, getOneLineStr(vi.inPrinterSpeed));
                    labelType = SunmiUtils.getLabelPrintType(context, getOneLineStr(vi.inPrinterType));
                    labelMode = SunmiUtils.getLabelPrintMode(context, getOneLineStr(vi.inPrinterMode));
                    labelOffset = getOneLineStr(vi.inPrinterOffset).replace("mm", "");
                } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "0")) {
                    con = getOneLineStr(vi.inPrinterPager);
                    speed = getOneLineStr(vi.inPrinterSpeed);
                }
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.nickname)));
                    return;
                }
                if (listener != null) {
                    Device clone = device.clone();
                    clone.putAttr("nickname", nickname);
                    // On a test, WIDTH_MODE is written even when widthMode is null, as it is for
                    // label printers with inner "0". The label-only attributes are copied only
                    // when non-null.
                    clone.putAttr("WIDTH_MODE", widthMode);
                    if (clone.type == Cons.Type.LABEL_PRINT) {
                        if (con != null) {
                            clone.putAttr("concentration", con);
                        }
                        if (speed != null) {
                            clone.putAttr("speed", speed);
                        }
                        if (labelType != null) {
                            clone.putAttr("label_print_type", labelType);
                        }
                        if (labelMode != null) {
                            clone.putAttr("label_print_mode", labelMode);
                        }
                        if (labelOffset != null) {
                            clone.putAttr("label_print_offset", labelOffset);
                        }
                    }
                    clone.putAttr("long_connection", vi.inLongConnect.swBtn.isOpen() ? "1" : "0");
                    listener.onTest(clone);
                }
            });
        }
        // Saving runs the same branch as the test button. However, it writes WIDTH_MODE only when
        // it is non-null, and it writes into the passed device instead of a clone. The dialog is
        // dismissed after a successful save, or when listener is null.
        builder.setPositiveButton(context.getString(R.string.save_config), dialog -> {
            String nickname = getInputStr(vi.inNickname);
            String widthMode = null;
            String con = null;
            String speed = null;
            String labelType = null;
            String labelMode = null;
            String labelOffset = null;
            if (device.type == Cons.Type.PRINT) {
                widthMode = getOneLineStr(vi.inPrinterPager);
            } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "1")) {
                widthMode = String.valueOf(60);
                con = SunmiUtils.getLabelConcentration(getOneLineStr(vi.inPrinterPager));
                speed = SunmiUtils.getLabelSpeed(context, getOneLineStr(vi.inPrinterSpeed));
                labelType = SunmiUtils.getLabelPrintType(context, getOneLineStr(vi.inPrinterType));
                labelMode = SunmiUtils.getLabelPrintMode(context, getOneLineStr(vi.inPrinterMode));
                labelOffset = getOneLineStr(vi.inPrinterOffset).replace("mm", "");
            } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "0")) {
                con = getOneLineStr(vi.inPrinterPager);
                speed = getOneLineStr(vi.inPrinterSpeed);
            }
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showShort(context.getString(R.string.x_null, context.getString(R.string.nickname)));
                return;
            }
            if (listener != null) {
                device.putAttr("nickname", nickname);
                if (widthMode != null) {
                    device.putAttr("WIDTH_MODE", widthMode);
                }
                if (device.type == Cons.Type.LABEL_PRINT) {
                    if (con != null) {
                        device.putAttr("concentration", con);
                    }
                    if (speed != null) {
                        device.putAttr("speed", speed);
                    }
                    if (labelType != null) {
                        device.putAttr("label_print_type", labelType);
                    }
                    if (labelMode != null) {
                        device.putAttr("label_print_mode", labelMode);
                    }
                    if (labelOffset != null) {
                        device.putAttr("label_print_offset", labelOffset);
                    }
                }
                device.putAttr("long_connection", vi.inLongConnect.swBtn.isOpen() ? "1" : "0");
                listener.onSaveConfig(device);
            }
            dialog.dismiss();
        });
        // The dialog is built before the rows are filled. The button lambdas read the widgets only
        // when clicked, so filling them afterwards is safe.
        BaseDialog dialog = builder.build(context);

        // handle info
        handleOneLine(vi.inName, context.getString(R.string.x_name,
                SunmiUtils.getDeviceType(device.type)), device.getName(), View.GONE);
        // The IP row is shown only for network-connected devices with a non-empty net_ip. The
        // serial-number row is shown only when an sn attribute exists.
        if (device.connectType == Cons.ConT.NET && !device.getAttr("net_ip").isEmpty()) {
            vi.inIp.getRoot().setVisibility(View.VISIBLE);
            handleOneLine(vi.inIp, context.getString(R.string.ip), device.getAttr("net_ip"), View.GONE);
        } else {
            vi.inIp.getRoot().setVisibility(View.GONE);
        }
        if (device.getAttr("sn").isEmpty()) {
            vi.inSn.getRoot().setVisibility(View.GONE);
        } else {
            vi.inSn.getRoot().setVisibility(View.VISIBLE);
            handleOneLine(vi.inSn, context.getString(R.string.sn), device.getAttr("sn"), View.GONE);
        }
        // Same nickname field as in the manual dialogs: at most 10 characters, with an error
        // background while empty.
        handleOneInput(context, device, vi.inNickname,
                context.getString(R.string.x_nickname, SunmiUtils.getDeviceType(device.type)),
                "nickname", new InputFilter[]{new InputFilter.LengthFilter(10)},
                new MTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (TextUtils.isEmpty(s)) {
                            vi.inNickname.editText.setBackgroundResource(R.drawable.bg_input_error);
                        } else {
                            vi.inNickname.editText.setBackgroundResource(R.drawable.bg_input_unfocused);
                        }
                    }
                });
        // All five printer rows are hidden first, so each branch below only has to re-show the
        // rows its device type uses.
        vi.inPrinterPager.getRoot().setVisibility(View.GONE);
        vi.inPrinterSpeed.getRoot().setVisibility(View.GONE);
        vi.inPrinterMode.getRoot().setVisibility(View.GONE);
        vi.inPrinterType.getRoot().setVisibility(View.GONE);
        vi.inPrinterOffset.getRoot().setVisibility(View.GONE);
        if (device.type == Cons.Type.PRINT) {
            // 票据打印机
            vi.inPrinterPager.getRoot().setVisibility(View.VISIBLE);
            handleOneLine(context, device, vi.inPrinterPager, R.string.printer_pager,
                    "WIDTH_MODE", "58", R.menu.printer_width);
        } else if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "1")) {
            // 标签
            vi.inPrinterPager.getRoot().setVisibility(View.VISIBLE);
            vi.inPrinterSpeed.getRoot().setVisibility(View.VISIBLE);
            vi.inPrinterType.getRoot().setVisibility(View.VISIBLE);
            // The stored label paper type defaults to "1". Only that type shows the mode and
            // offset rows when the dialog opens.
            String pagerType = device.getAttr("label_print_type", "1");
            if ("1".equals(pagerType)) {
                vi.inPrinterMode.getRoot().setVisibility(View.VISIBLE);
                vi.inPrinterOffset.getRoot().setVisibility(View.VISIBLE);
            }
            // 标签浓度
            handleOneLine(vi.inPrinterPager, context.getString(R.string.printer_con),
                    SunmiUtils.getLabelConcentrationStr(device.getAttr("concentration", "7")), View.VISIBLE);
            handleOneLine(context, vi.inPrinterPager, R.menu.printer_concentration);
            // 标签速度
            handleOneLine(vi.inPrinterSpeed, context.getString(R.string.printer_speed),
                    SunmiUtils.getLabelSpeedStr(context, device.getAttr("speed", "8")), View.VISIBLE);
            handleOneLine(context, vi.inPrinterSpeed, R.menu.printer_speed);
            // 标签纸类型
            handleOneLine(vi.inPrinterType, context.getString(R.string.printer_type),
                    SunmiUtils.getLabelPrintTypeStr(context, pagerType), View.VISIBLE);
            // This custom menu listener replaces the default one, so it must write the chosen
            // title into tvChosen itself. Choosing item m_1 re-shows the mode and offset rows, and
            // any other choice hides them again.
            handleOneLine(context, vi.inPrinterType, R.menu.printer_label_type, item -> {
                vi.inPrinterType.tvChosen.setText(item.getTitle());
                if (item.getItemId() == R.id.m_1) {
                    vi.inPrinterMode.getRoot().setVisibility(View.VISIBLE);
                    vi.inPrinterOffset.getRoot().setVisibility(View.VISIBLE);
                } else {
                    vi.inPrinterMode.getRoot().setVisibility(View.GONE);
                    vi.inPrinterOffset.getRoot().setVisibility(View.GONE);
                }
                return true;
            });
            // 标签纸模式
            handleOneLine(vi.inPrinterMode, context.getString(R.string.printer_label_continue_mode),
                    SunmiUtils.getLabelPrintModeStr(context, device.getAttr("label_print_mode", "1")), View.VISIBLE);
            handleOneLine(context, vi.inPrinterMode, R.menu.printer_label_mode);
            // 标签纸间距
            handleOneLine(vi.inPrinterOffset, context.getString(R.string.printer_label_offset),
                    device.getAttr("label_print_offset", "0") + "mm", View.VISIBLE);
            handleOneLine(context, vi.inPrinterOffset, R.menu.printer_label_offset);
        }
        // For label printers with inner "0", concentration and speed are shown and stored as raw
        // attribute text, with no code conversion. The speed menu is picked per device by
        // getSpeedMenuId.
        if (device.type == Cons.Type.LABEL_PRINT && device.equalsAttr("inner", "0")) {
            vi.inPrinterPager.getRoot().setVisibility(View.VISIBLE);
            vi.inPrinterSpeed.getRoot().setVisibility(View.VISIBLE);
            handleOneLine(vi.inPrinterPager, context.getString(R.string.printer_con),
                    device.getAttr("concentration"), View.VISIBLE);
            handleOneLine(context, vi.inPrinterPager, R.menu.printer_num_0_15);
            handleOneLine(vi.inPrinterSpeed, context.getString(R.string.printer_speed),
                    device.getAttr("speed"), View.VISIBLE);
            handleOneLine(context, vi.inPrinterSpeed, SunmiUtils.getSpeedMenuId(device));
        }
        // USB devices always get long_connection set to "1" and the switch hidden. This happens
        // before handleOneLineSwHint reads the flag, so the hidden switch starts on and saving
        // writes "1" again.
        if (device.connectType == Cons.ConT.USB) {
            device.putAttr("long_connection", "1");
            vi.inLongConnect.getRoot().setVisibility(View.GONE);
        }
        // This runs for every device type, so the switch state is always set from the device even
        // when the switch row is hidden.
        handleOneLineSwHint(context, vi.getRoot(), vi.inLongConnect, R.string.shared_menu,
                device.isTrue("long_connection"), true,
                SunmiUtils.getDeviceConnectHint(device.type));

        return dialog;
    }

    /**
     * Reports the connection type picked in getManualAddTypeDialog as a Cons.ConT value.
     */
    public interface OnManualTypeClickListener {
        /**
         * 手动添加时选择的连接类型
         */
        void onClickResultType(int type);
    }

    /**
     * Receives the device from the settings dialogs. onTest gets a configured clone, while
     * onSaveConfig gets the original device with its attributes already updated.
     */
    public interface OnSetClickListener {
        /**
         * 保存设备设置
         */
        void onSaveConfig(Device device);

        /**
         * 测试连接设备
         */
        void onTest(Device device);
    }

    /**
     * The handleOneInput overloads all funnel into the full version below. A missing digits
     * listener becomes null, a missing input type becomes -1, and a string resource id is resolved
     * to text first.
     */
    private static void handleOneInput(Context context, Device device, InInputBinding in,
                                       String name, String key, InputFilter[] filter,
                                       MTextWatcher textWatcher) {
        handleOneInput(context, device, in, name, key, filter, null, textWatcher);
    }

    private static void handleOneInput(Context context, Device device, InInputBinding in,
                                       @StringRes int nameId, String key, InputFilter[] filter,
                                       DigitsKeyListener digitsKeyListener, MTextWatcher textWatcher) {
        handleOneInput(context, device, in, context.getString(nameId), key, filter, digitsKeyListener, textWatcher);
    }

    private static void handleOneInput(Context context, Device device, InInputBinding in,
                                       String name, String key, InputFilter[] filter,
                                       DigitsKeyListener digitsKeyListener,
                                       MTextWatcher textWatcher) {
        handleOneInput(context, device, in, name, key, -1, filter, digitsKeyListener, textWatcher);
    }

    private static void handleOneInput(Context context, Device device, InInputBinding in,
                                       @StringRes int nameId, String key, int inputType,
                                       InputFilter[] filter, MTextWatcher textWatcher) {
        handleOneInput(context, device, in, context.getString(nameId), key, inputType, filter, null, textWatcher);
    }

    /**
     * Fills an input row from the device attribute named by key, then applies only the optional
     * settings that were given. The input type is applied before the digits listener, so when both
     * are given the listener's key handling is the one that stays in effect.
     */
    private static void handleOneInput(Context context, Device device, InInputBinding in,
                                       String name, String key, int inputType, InputFilter[] filter,
                                       DigitsKeyListener digitsKeyListener,
                                       MTextWatcher textWatcher) {
        in.tvName.setText(name);
        in.editText.setText(device.getAttr(key));
        if (filter != null) {
            // setFilters replaces any filters set in the layout rather than adding to them.
            in.editText.setFilters(filter);
        }
        if (inputType != -1) {
            in.editText.setInputType(inputType);
        }
        if (digitsKeyListener != null) {
            in.editText.setKeyListener(digitsKeyListener);
        }
        // The watcher is added after the initial text is set, so prefilled text does not trigger
        // it. The error background therefore appears only after the user edits the field.
        if (textWatcher != null) {
            in.editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Shows the first string as inline hint text. Tapping it opens a popup with the second string,
     * sized to the dialog root's measured width and height at the moment of the tap and anchored
     * below the hint.
     */
    private static void handleOneInputHint(Context context, View dView, InInputBinding in,
                                           @StringRes int popuContent, @StringRes int hintContent) {
        in.tvHints.setVisibility(View.VISIBLE);
        in.tvHints.setText(popuContent);
        in.tvHints.setOnClickListener(view -> PopupUtils.createPopupWidow(context, hintContent,
                dView.getMeasuredWidth(), dView.getMeasuredHeight()).
                showAsDropDown(in.tvHints));
    }

    /**
     * Sets up a selectable row: its label, its current value (the attribute, or defValue when the
     * attribute is unset) and a visible arrow. Tapping the row opens the given menu.
     */
    private static void handleOneLine(Context context, Device device, InItemOneLineBinding in,
                                      @StringRes int nameId, String key, String defValue, @MenuRes int menuId) {
        handleOneLine(in, context.getString(nameId), device.getAttr(key, defValue), View.VISIBLE);
        handleOneLine(context, in, menuId);
    }

    /**
     * The default menu action copies the chosen item's title into tvChosen. getOneLineStr later
     * reads that text, so the row's text view is where the selection is kept.
     */
    private static void handleOneLine(Context context, InItemOneLineBinding in, @MenuRes int menuId) {
        handleOneLine(context, in, menuId, item -> {
            in.tvChosen.setText(item.getTitle());
            return true;
        });
    }

    private static void handleOneLine(Context context, InItemOneLineBinding in, @MenuRes int menuId,
                                      PopupMenu.OnMenuItemClickListener menuItemClickListener) {
        handleOneLine(context, in, menuId, menuItemClickListener, menu -> {
        });
    }

    /**
     * Both the value text and the arrow open the same popup menu, anchored to the value text. A
     * new menu is created on every tap.
     */
    private static void handleOneLine(Context context, InItemOneLineBinding in, @MenuRes int menuId,
                                      PopupMenu.OnMenuItemClickListener menuItemClickListener,
                                      PopupMenu.OnDismissListener dismissListener) {
        View.OnClickListener listener = view -> PopupUtils.createPopupMenu(context, in.tvChosen,
                menuId, menuItemClickListener, dismissListener).show();
        in.tvChosen.setOnClickListener(listener);
        in.ivChosen.setOnClickListener(listener);
    }

    /**
     * Turns a one-line row into a switch row by hiding the value text and arrow and showing the
     * switch in its starting state. When needHint is true, the info icon opens a popup with
     * hintContent sized to the dialog root; every caller here passes true.
     */
    private static void handleOneLineSwHint(Context context, View dView, InItemOneLineBinding in,
                                            @StringRes int nameId, boolean open,
                                            boolean needHint, @StringRes int hintContent) {
        in.tvChosen.setVisibility(View.GONE);
        in.ivChosen.setVisibility(View.GONE);
        in.tvArea.setText(nameId);
        in.swBtn.setVisibility(View.VISIBLE);
        in.swBtn.setOpen(open);
        if (needHint) {
            in.ivHints.setVisibility(View.VISIBLE);
            in.ivHints.setOnClickListener(view -> PopupUtils.createPopupWidow(context, hintContent,
                    dView.getMeasuredWidth(), dView.getMeasuredHeight()).
                    showAsDropDown(in.ivHints));
        }
    }

    /**
     * Same as the four-argument version, but it also replaces the arrow icon, as the expandable
     * advanced-settings header does.
     */
    private static void handleOneLine(InItemOneLineBinding in, String name,
                                      String chosen, int visibility, @DrawableRes int resId) {
        handleOneLine(in, name, chosen, visibility);
        in.ivChosen.setImageResource(resId);
    }

    /**
     * Sets only the label, the value text and the arrow's visibility. It attaches no click
     * handling, so rows filled this way are display-only unless a menu is attached separately.
     */
    private static void handleOneLine(InItemOneLineBinding in, String name,
                                      String chosen, int visibility) {
        in.tvArea.setText(name);
        in.tvChosen.setText(chosen);
        in.ivChosen.setVisibility(visibility);
    }

    /**
     * Returns the current text of the input row, which may be empty but is never trimmed.
     */
    private static String getInputStr(InInputBinding in) {
        return in.editText.getText().toString();
    }

    /**
     * Returns the row's displayed value, which is either the prefilled attribute or the title of
     * the last menu item picked.
     */
    private static String getOneLineStr(InItemOneLineBinding in) {
        return in.tvChosen.getText().toString();
    }

    /**
     * Gives TextWatcher empty bodies for the before and after callbacks, so the dialogs only need
     * to override onTextChanged.
     */
    private static abstract class MTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
