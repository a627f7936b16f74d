/*
 * One frame as it is encoded and decoded on the link: a length field, a small fixed header and raw
 * content bytes.
 */
package cn.com.i90s.android.lastminute.link;

public class LinkProto {
    /**
     * Header bytes after the length field: 1 encoder + 2 + 2 versions + 4 id = 9. The 4-byte
     * length field itself is not counted.
     */
    public static final int HEADER_LENGTH = Byte.SIZE / Byte.SIZE + Short.SIZE / Byte.SIZE * 2 + Integer.SIZE / Byte.SIZE;
    public int mLength; // 总长度，包含header
    public byte mEncoder; // 编码，目前为1
    public short mVersion; // 协议版本，目前为1
    public short mAppVersion; // 内部版本，目前为1
    public int mId; // 协议ID
    public byte mContent[]; // 内容
}
