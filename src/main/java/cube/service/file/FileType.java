/*
 * Maps numeric file-type codes to enum constants and back. getType gives a constant's code, and
 * parse turns a code into a constant, with every unlisted code falling to Other.
 */
package cube.service.file;

/**
 * 文件类型定义。
 */
public enum FileType {
    FOLDER(1),
    PDF(2),
    WORD(3),
    EXCEL(4),
    PPT(5),
    IMAGE(11),
    OFFICE(12),
    VIDEO(13),
    AUDIO(14),
    APP(15),
    ZIP(16),
    WHITEBOARD(20),
    FILE(99),
    Other(100),

    ;

    private int type;

    FileType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The codes have gaps (1–5, 11–16, 20, 99). Any value outside the listed ones, such as 6 or
     * 100, returns Other, so parse(Other.getType()) still gives Other.
     */
    public static FileType parse(int value) {
        if (value == 1) {
            return FOLDER;
        }
        else if (value == 2) {
            return PDF;
        }
        else if (value == 3) {
            return WORD;
        }
        else if (value == 4) {
            return EXCEL;
        }
        else if (value == 5) {
            return PPT;
        }
        else if (value == 11) {
            return IMAGE;
        }
        else if (value == 12) {
            return OFFICE;
        }
        else if (value== 13) {
            return VIDEO;
        }
        else if (value == 14) {
            return AUDIO;
        }
        else if (value == 15) {
            return APP;
        }
        else if (value == 16) {
            return ZIP;
        }
        else if (value == 20) {
            return WHITEBOARD;
        }
        else if (value == 99) {
            return FILE;
        }
        else {
            return Other;
        }
    }
}
