/*
 * Sits in the Netty pipeline so that LinkModel sees channel state changes and LinkProto traffic in
 * both directions, while other events continue along the pipeline.
 */
package cn.com.i90s.android.lastminute.link;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

/**
 * 管道末端的处理器: 把连接建立/断开、收到和发出的 LinkProto 交给 LinkModel (它再转到自己的线程上处理)。
 */
public class LinkProtoHandler extends ChannelDuplexHandler {

	private final LinkModel mLinkModel;

	public LinkProtoHandler(LinkModel linkModel) {
		mLinkModel = linkModel;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		mLinkModel.onChannelActive();
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		mLinkModel.onChannelInactive();
		super.channelInactive(ctx);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Only LinkProto messages are consumed here and are not passed further; any other message
		// goes on to the next handler.
		if (msg instanceof LinkProto) {
			mLinkModel.onChannelRecv((LinkProto) msg);
		} else {
			super.channelRead(ctx, msg);
		}
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		// Outgoing frames are reported before being passed on, and the write always continues
		// whatever the message type.
		if (msg instanceof LinkProto) {
			mLinkModel.onChannelSend((LinkProto) msg);
		}
		super.write(ctx, msg, promise);
	}

	// 出错就关掉连接; LinkModel 的 close 监听会在延时后重连
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		ctx.close();
	}
}
