/*
 * Splits the inbound byte stream into LinkProto frames, each made of a 4-byte length, 9 header
 * bytes, and content of that length minus 9.
 */
package cn.com.i90s.android.lastminute.link;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class LinkProtoDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

        int buflen = in.readableBytes();
        // Waits for at least the length field plus the header, 4 + 9 = 13 bytes.
        if (buflen < (Integer.SIZE / Byte.SIZE + LinkProto.HEADER_LENGTH))
            return;

        in.markReaderIndex();

        // Peeks at the length and rewinds, so an incomplete frame is left whole for the next call.
        int len = in.readInt();
        in.resetReaderIndex();
        if (len < LinkProto.HEADER_LENGTH)
            throw new CorruptedFrameException("invalid frame length: " + len);
        // Example: content of 5 bytes gives a length of 14, so the frame needs 18 readable bytes
        // before it is read.
        if (len > buflen - Integer.SIZE / Byte.SIZE)
            return;

        LinkProto proto = new LinkProto();
        proto.mLength = in.readInt();
        proto.mEncoder = in.readByte();
        proto.mVersion = in.readShort();
        proto.mAppVersion = in.readShort();
        proto.mId = in.readInt();
        proto.mContent = new byte[proto.mLength - LinkProto.HEADER_LENGTH];
        in.readBytes(proto.mContent);
        out.add(proto);
    }

}
