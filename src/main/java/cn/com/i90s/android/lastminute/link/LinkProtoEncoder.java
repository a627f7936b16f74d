/*
 * Writes the length (header 9 + content size), then the header fields and the content, in the
 * order the decoder reads them.
 */
package cn.com.i90s.android.lastminute.link;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class LinkProtoEncoder extends MessageToByteEncoder<LinkProto> {

    @Override
    protected void encode(ChannelHandlerContext ctx, LinkProto msg, ByteBuf out) throws Exception {
        // mLength is ignored because the length is always recomputed from mContent, which must be
        // non-null.
        out.writeInt(LinkProto.HEADER_LENGTH + msg.mContent.length);
        out.writeByte(msg.mEncoder);
        out.writeShort(msg.mVersion);
        out.writeShort(msg.mAppVersion);
        out.writeInt(msg.mId);
        out.writeBytes(msg.mContent);
    }

}
