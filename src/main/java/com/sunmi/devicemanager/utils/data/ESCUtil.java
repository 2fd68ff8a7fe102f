/*
 * Builds raw printer commands as byte arrays. Each public method returns one command, or a size
 * command followed by encoded text, and callers join the pieces in print order with
 * BytesUtil.byteMerger before sending. The text layout methods share one width model: paperDots
 * gives 384 or 576 dots, lineChars divides that by 12-dot characters and the width multiplier, and
 * textWidth counts 1 for each single-byte character and 2 for each multi-byte one in the selected
 * CHARSET_NAMES encoding. The label methods at the end set paper mode, darkness, tear-off offset
 * and the page feed.
 */
package com.sunmi.devicemanager.utils.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * @des ESC/POS 小票指令和内置标签打印机的页设置指令
 */
public class ESCUtil {

    /**
     * Prefix bytes for the command families below; LF alone prints the buffered line and advances
     * one line.
     */
    public static final byte ESC = 0x1B;
    public static final byte FS = 0x1C;
    public static final byte GS = 0x1D;
    public static final byte US = 0x1F;
    public static final byte LF = 0x0A;

    /**
     * 字符表 n（setTextCharacter(n)）对应的编码名。0-5、13-19 按 ESC t n 的代码页；
     * 6、9-12 打印机无对应 Java 编码，按 PC437 处理；17 为中文表，文字用 GB18030 编码
     */
    public static final String[] CHARSET_NAMES = {
            "CP437", "JIS_X0201", "CP850", "CP860", "CP863", "CP865", "CP437", "Shift_JIS",
            "Shift_JIS", "CP437", "CP437", "CP437", "CP437", "IBM857", "x-IBM737", "ISO-8859-7",
            "windows-1252", "GB18030", "IBM852", "IBM00858"
    };

    /** 中文字符表的下标 */
    private static final int CHINESE = 17;

    /**
     * 初始化打印机 ESC @
     */
    public static byte[] initPrinter() {
        // ESC @ clears the printer's buffer and returns its modes, such as size, bold and
        // alignment, to their defaults.
        return new byte[]{ESC, 0x40};
    }

    /**
     * 选择字符表：中文表进入汉字模式 FS &，其它表退出汉字模式 FS . 后用 ESC t n 选代码页
     */
    public static byte[] setTextCharacter(int n) {
        // Index 17 sends only FS &, with no ESC t, so the code page chosen before is left as it
        // was.
        if (n == CHINESE) {
            return new byte[]{FS, 0x26};
        }
        // For example n 16 sends FS . ESC t 0x10, and text meant for it is encoded through
        // charset(16) as windows-1252.
        return new byte[]{FS, 0x2E, ESC, 0x74, (byte) n};
    }

    /**
     * 换 lineNum 行
     */
    public static byte[] nextLine(int lineNum) {
        // One LF per line; lineNum 0 gives an empty array that adds nothing to a merge.
        byte[] result = new byte[lineNum];
        for (int i = 0; i < lineNum; i++) {
            result[i] = LF;
        }
        return result;
    }

    /**
     * 走纸 dots 点 ESC J n
     */
    public static byte[] feedDots(int dots) {
        // dots fits in one byte, so one command covers 0 to 255 dots; setLineWrap splits larger
        // feeds into several commands.
        return new byte[]{ESC, 0x4A, (byte) dots};
    }

    /** 左对齐 ESC a 0 */
    public static byte[] alignLeft() {
        return new byte[]{ESC, 0x61, 0};
    }

    /** 居中对齐 ESC a 1 */
    public static byte[] alignCenter() {
        return new byte[]{ESC, 0x61, 1};
    }

    /** 加粗 ESC E 1 */
    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 1};
    }

    /** 取消加粗 ESC E 0 */
    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0};
    }

    /**
     * 字符放大倍数 GS ! n，宽高各 1-8 倍
     */
    public static byte[] setTextSize(int width, int height) {
        // Both values are clamped to 1-8 and then shifted to 0-7, with width in the high nibble
        // and height in the low one. setTextSize(2, 3) gives (1 << 4) | 2 = 0x12, and 0 or 9 clamp
        // to 1 or 8.
        int w = Math.max(1, Math.min(8, width)) - 1;
        int h = Math.max(1, Math.min(8, height)) - 1;
        return new byte[]{GS, 0x21, (byte) (w << 4 | h)};
    }

    /**
     * 光栅位图 GS v 0：每行 (宽+7)/8 字节，高位在左，1 为打印黑点
     */
    public static byte[] printBitmap(Bitmap bitmap) {
        // A null bitmap returns an empty array, so merging it changes nothing.
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: width 100 gives 13 bytes per row, and the last 4 bits
        // stay 0 (white).
        int rowBytes = (width + 7) / 8;
        byte[] result = new byte[8 + rowBytes * height];
        result[0] = GS;
        result[1] = 0x76;
        result[2] = 0x30;
        // Byte 3 is mode 0. Bytes 4 to 7 are the bytes per row and the height, each sent low byte
        // first.
        result[3] = 0;
        result[4] = (byte) rowBytes;
        result[5] = (byte) (rowBytes >> 8);
        result[6] = (byte) height;
        result[7] = (byte) (height >> 8);
        // Pixels are read one row at a time, so the buffer stays one row long whatever the height.
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isDark(pixels[x])) {
                    // x / 8 picks the byte and 0x80 >> (x % 8) picks the bit, so pixel x 9 sets
                    // 0x40 in the row's second byte.
                    result[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return result;
    }

    /**
     * 把位图缩放到 width x height 后打印；宽超过 paperWidth(58/80 mm) 纸的可打印点数时等比缩小
     */
    public static byte[] printBitmap(Bitmap bitmap, int paperWidth, int width, int height) {
        if (bitmap == null) {
            return new byte[0];
        }
        // Aspect ratio is kept by multiplying before dividing: on 58 mm paper, 500 x 200 becomes
        // 384 x 153 (200 * 384 / 500 = 153.6, truncated). A width at or below maxDots is used as
        // given.
        int maxDots = paperDots(paperWidth);
        if (width > maxDots) {
            height = height * maxDots / width;
            width = maxDots;
        }
        return printBitmap(BytesUtil.scaleBitmap(bitmap, width, height));
    }

    /**
     * 一整行的分隔线 "-"，按放大 size 后的每行字数
     */
    public static byte[] printLine(int paperWidth, int sizeWidth, int sizeHeight) {
        StringBuilder line = new StringBuilder();
        // On 58 mm paper at size 2 this is 384 / 12 / 2 = 16 dashes.
        int count = lineChars(paperWidth, sizeWidth);
        for (int i = 0; i < count; i++) {
            line.append('-');
        }
        line.append('\n');
        // The size command goes first, so the printer draws the dashes at the same width that was
        // used to count them.
        return BytesUtil.byteMerger(setTextSize(sizeWidth, sizeHeight),
                line.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * 一行里左边 left、右边 right，中间补空格；放不下时至少隔一个空格
     */
    public static byte[] printTextLeftRight(int paperWidth, int charset, String left, String right,
                                            int sizeWidth, int sizeHeight) {
        Charset cs = charset(charset);
        // Widths are measured in the same charset that encodes the bytes. On 58 mm paper at size
        // 1, "Total" and "12.00" leave 32 - 5 - 5 = 22 spaces. When space is 0 or less, a single
        // space still separates the two texts.
        int space = lineChars(paperWidth, sizeWidth) - textWidth(left, cs) - textWidth(right, cs);
        String line = left + spaces(Math.max(1, space)) + right + "\n";
        return BytesUtil.byteMerger(setTextSize(sizeWidth, sizeHeight), line.getBytes(cs));
    }

    /**
     * 按权重分列打印一行，align 0 左 1 中 2 右，超出列宽的部分截掉
     */
    public static byte[] printTexts(int paperWidth, int charset, int sizeWidth, int sizeHeight,
                                    float[] weights, int[] aligns, String[] texts) {
        // Uses the same column layout as printTextsAutoWrap but keeps only the first wrapped line
        // of each cell.
        return printColumns(paperWidth, charset, sizeWidth, sizeHeight, weights, aligns, texts, false);
    }

    /**
     * 按权重分列打印，超出列宽的文字在本列内自动换行
     */
    public static byte[] printTextsAutoWrap(int paperWidth, int charset, int sizeWidth, int sizeHeight,
                                            float[] weights, int[] aligns, String[] texts) {
        return printColumns(paperWidth, charset, sizeWidth, sizeHeight, weights, aligns, texts, true);
    }

    /**
     * 一维条码 GS k m n d1...dn（m = 65 + symbology：0 UPC-A ... 8 CODE128），
     * 先设 GS h 高度、GS w 模块宽度、GS H 文字位置（0 不显示 1 上 2 下 3 上下）
     */
    public static byte[] getPrintBarCode(String data, int symbology, int height, int width,
                                         int textPosition) {
        // CODE128 的数据要以代码集开头，默认用 {B
        if (symbology == 8 && !data.startsWith("{")) {
            data = "{B" + data;
        }
        // The length byte counts the {B prefix: "12345" is sent as "{B12345", so n = 7.
        byte[] content = data.getBytes(StandardCharsets.US_ASCII);
        // The setup commands come before GS k, so text position, height and module width apply to
        // this barcode; symbology 8 gives m = 73.
        return BytesUtil.byteMerger(
                new byte[]{GS, 0x48, (byte) textPosition},
                new byte[]{GS, 0x68, (byte) height},
                new byte[]{GS, 0x77, (byte) width},
                new byte[]{GS, 0x6B, (byte) (65 + symbology), (byte) content.length},
                content);
    }

    /**
     * 二维码 GS ( k：模型 2、纠错 M，模块大小按数据量估算的版本使二维码约 size 点宽
     */
    public static byte[] getPrintQRCode2(String data, int size) {
        byte[] content = data.getBytes(StandardCharsets.UTF_8);
        // Picks the smallest version whose capacity holds the data: 30 bytes pass over version 1
        // (14) and version 2 (26) and stop at version 3 (42). The loop stops at 40 even if the
        // data is larger.
        int version = 1;
        while (version < QR_CAPACITY_M.length && QR_CAPACITY_M[version - 1] < content.length) {
            version++;
        }
        // A version-v symbol is 17 + 4v modules wide, 29 for version 3. A size of 240 then gives
        // 240 / 29 = 8 dots per module, clamped to 1-16.
        int modules = 17 + 4 * version;
        int moduleSize = Math.max(1, Math.min(16, size / modules));
        // The store length counts the 3 bytes after pL and pH plus the data: 30 bytes give len 33,
        // so pL is 33 and pH is 0.
        int len = content.length + 3;
        // Model, module size and error correction are set before the data is stored, and the last
        // block prints the stored symbol.
        return BytesUtil.byteMerger(
                new byte[]{GS, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0},
                new byte[]{GS, 0x28, 0x6B, 3, 0, 0x31, 0x43, (byte) moduleSize},
                new byte[]{GS, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31},
                new byte[]{GS, 0x28, 0x6B, (byte) len, (byte) (len >> 8), 0x31, 0x50, 0x30},
                content,
                new byte[]{GS, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30});
    }

    /**
     * 切纸 GS V 0
     */
    public static byte[] cutter() {
        return new byte[]{GS, 0x56, 0};
    }

    /**
     * 标签纸走纸：direction 0 向前走 dots 点（ESC J n），1 回退 dots 点（ESC K n）
     */
    public static byte[] setLineWrap(int direction, int dots) {
        // Any direction other than 1 feeds forward.
        byte cmd = direction == 1 ? (byte) 0x4B : (byte) 0x4A;
        byte[] result = new byte[0];
        // Splits the feed into pieces of at most 255 because each command carries one byte: 600
        // dots give 255, 255 and 90, nine bytes in all. Zero or negative dots give an empty array.
        while (dots > 0) {
            int n = Math.min(255, dots);
            result = BytesUtil.byteMerger(result, new byte[]{ESC, cmd, (byte) n});
            dots -= n;
        }
        return result;
    }

    /**
     * 纸张模式 US M n：1 标签纸（检测间隙，页标志走到下一张），0 连续纸
     */
    public static byte[] setPageMode(boolean label) {
        return new byte[]{US, 0x4D, (byte) (label ? 1 : 0)};
    }

    /**
     * 浓度和速度 US D c s，数值按设置项原样下发（浓度 3-7，速度 8/10/14）
     */
    public static byte[] setPageDarkness(int concentration, int speed) {
        return new byte[]{US, 0x44, (byte) concentration, (byte) speed};
    }

    /**
     * 撕纸位置 GS ( F a=2 m=0：页标志走纸后再向前多走 offset 点，下次打印前由 setLineWrap 退回
     */
    public static byte[] setPageReturn(int offset) {
        // The offset is sent low byte first: 300 gives 0x2C then 0x01.
        return new byte[]{GS, 0x28, 0x46, 4, 0, 2, 0, (byte) offset, (byte) (offset >> 8)};
    }

    /**
     * 页标志 GS FF：走到下一张标签的打印起始位置
     */
    public static byte[] setPageFlag() {
        return new byte[]{GS, 0x0C};
    }

    /** 纠错 M、字节模式下版本 1-40 的容量 */
    private static final int[] QR_CAPACITY_M = {
            14, 26, 42, 62, 84, 106, 122, 152, 180, 213, 251, 287, 331, 362, 412, 450, 504, 560,
            624, 666, 711, 779, 857, 911, 997, 1059, 1125, 1190, 1264, 1370, 1452, 1538, 1628,
            1722, 1809, 1911, 1989, 2099, 2213, 2331
    };

    /**
     * Shared by printTexts and printTextsAutoWrap. weights and aligns must have at least
     * texts.length entries, and every weight counts toward sum.
     */
    private static byte[] printColumns(int paperWidth, int charset, int sizeWidth, int sizeHeight,
                                       float[] weights, int[] aligns, String[] texts, boolean wrap) {
        Charset cs = charset(charset);
        int total = lineChars(paperWidth, sizeWidth);
        float sum = 0;
        for (float weight : weights) {
            sum += weight;
        }
        // 各列宽按权重取整，余下的字数给最后一列
        int[] widths = new int[texts.length];
        int used = 0;
        for (int i = 0; i < texts.length - 1; i++) {
            // On 58 mm paper at size 1, weights 1:1:1 give 32 * 1 / 3 = 10 for each of the first
            // two columns, so the last column gets 12.
            widths[i] = (int) (total * weights[i] / sum);
            used += widths[i];
        }
        widths[texts.length - 1] = total - used;

        List<List<String>> cells = new ArrayList<>();
        int rows = 1;
        // Every cell is wrapped even when wrap is false. rows then drops back to 1, so only each
        // cell's first line prints and the overflow is cut.
        for (int i = 0; i < texts.length; i++) {
            List<String> lines = wrapText(texts[i], widths[i], cs);
            cells.add(lines);
            rows = Math.max(rows, lines.size());
        }
        if (!wrap) {
            rows = 1;
        }
        StringBuilder builder = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            for (int i = 0; i < texts.length; i++) {
                List<String> lines = cells.get(i);
                // Cells with fewer lines print blanks on the later rows, so the columns stay
                // aligned.
                String text = r < lines.size() ? lines.get(r) : "";
                int space = widths[i] - textWidth(text, cs);
                // For centring the odd space goes on the right, so 7 spare gives 3 left and 4
                // right. Values other than 1 and 2 align left.
                int left = aligns[i] == 1 ? space / 2 : aligns[i] == 2 ? space : 0;
                builder.append(spaces(left)).append(text).append(spaces(space - left));
            }
            // 行尾空格不用发
            while (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                builder.setLength(builder.length() - 1);
            }
            builder.append('\n');
        }
        return BytesUtil.byteMerger(setTextSize(sizeWidth, sizeHeight), builder.toString().getBytes(cs));
    }

    /**
     * 按列宽断行，每行至少一个字
     */
    private static List<String> wrapText(String text, int width, Charset cs) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ) {
            // Walks by code point, so surrogate pairs are measured and kept together.
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            int w = textWidth(ch, cs);
            // A break happens only once the line already holds text, so a character wider than the
            // column still gets its own line. With width 4, "abcdef" becomes "abcd" and "ef".
            if (lineWidth + w > width && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(ch);
            lineWidth += w;
            i += Character.charCount(cp);
        }
        // The last line is always added, so empty text gives one empty line and every cell has at
        // least one row.
        lines.add(line.toString());
        return lines;
    }

    /**
     * 文字占的半角字数：编码成单字节的算 1，多字节（汉字、全角）算 2
     */
    private static int textWidth(String text, Charset cs) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Each code point is encoded on its own: in GB18030 a Han character takes 2 bytes and
            // counts as 2, while ASCII counts as 1.
            width += new String(Character.toChars(cp)).getBytes(cs).length > 1 ? 2 : 1;
            i += Character.charCount(cp);
        }
        return width;
    }

    /**
     * A count of 0 or less returns an empty string, which printColumns relies on when a cell is
     * wider than its column.
     */
    private static String spaces(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }

    private static Charset charset(int n) {
        // n must be 0-19, an index into CHARSET_NAMES; Charset.forName throws if the runtime lacks
        // the named charset.
        return Charset.forName(CHARSET_NAMES[n]);
    }

    /**
     * 58 mm 纸可打印 384 点，80 mm 纸 576 点
     */
    private static int paperDots(int paperWidth) {
        // Any width below 80, including 58 or 0, is treated as 58 mm.
        return paperWidth >= 80 ? 576 : 384;
    }

    /**
     * 每行字数：12 点宽的字体，按放大倍数减少
     */
    private static int lineChars(int paperWidth, int sizeWidth) {
        // On 80 mm paper at size 2 this gives 576 / 12 / 2 = 24 characters; the multiplier is
        // clamped the same way as in setTextSize so the two agree.
        return paperDots(paperWidth) / 12 / Math.max(1, Math.min(8, sizeWidth));
    }

    /**
     * 透明度过半且亮度低于 128 的像素打黑点
     */
    private static boolean isDark(int pixel) {
        // The weights 299, 587 and 114 add up to 1000, the Rec. 601 luma. Pure red gives 255 * 299
        // / 1000 = 76, so it prints black, while fully transparent pixels stay white whatever
        // their colour.
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) >= 128 && luminance < 128;
    }
}
