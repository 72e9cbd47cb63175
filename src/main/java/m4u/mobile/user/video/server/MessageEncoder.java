/*
 * Turns each outgoing RequestRoot into one Netty buffer. The frame is the msg type string's bytes
 * followed directly by the request as JSON and a newline terminator.
 */
package m4u.mobile.user.video.server;

import com.google.gson.Gson;

import m4u.mobile.user.video.server.masterdata.RequestRoot;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * The Class MessageEncoder.
 */
public class MessageEncoder extends OneToOneEncoder {
	
	/** The gson. */
	Gson gson = new Gson();
	
	@Override
	public Object encode(ChannelHandlerContext ctx, Channel channel, Object msg)
			throws Exception {

		RequestRoot req = (RequestRoot) msg;
		
		// The trailing newline marks the end of the JSON body. getBytes uses the platform default
		// charset.
		String sendStr = gson.toJson(req) + "\n";
		byte[] bytes = sendStr.getBytes();
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
		// The msg type is written as a prefix with no separator, ahead of the JSON, which carries
		// the msg type as well.
		buffer.writeBytes(req.getMsgType().getBytes());
		buffer.writeBytes(bytes);
		
		return buffer;
	}
}
