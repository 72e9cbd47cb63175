package m4u.mobile.user.video.server;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;

/**
 * Pipeline of a master server connection. The server ends each frame with a newline, as
 * MessageEncoder does: the frame decoder cuts the stream there and drops the newline, so
 * MasterSessionHandler gets one buffer of type code + JSON per message and parses it by type.
 * Outgoing requests go through MessageEncoder.
 */
public class MasterSessionPipelineFactory implements ChannelPipelineFactory {

    /** Longest frame accepted, in bytes. */
    private static final int MAX_FRAME_LENGTH = 64 * 1024;

    @Override
    public ChannelPipeline getPipeline() throws Exception {
        ChannelPipeline pipeline = Channels.pipeline();
        pipeline.addLast("framer", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Delimiters.lineDelimiter()));
        pipeline.addLast("encoder", new MessageEncoder());
        pipeline.addLast("handler", new MasterSessionHandler());
        return pipeline;
    }
}
