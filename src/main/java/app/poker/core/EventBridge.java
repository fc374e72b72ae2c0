package app.poker.core;

/**
 * Carries events from screens outside the game, such as the WeChat pay callback, to the running game.
 * The game screen sets the sink when it hands its engine on.
 */
public class EventBridge {
    public interface EventSink {
        void send(String event, String data);
    }

    /**
     * Null until the game screen sets it, so an event sent before then has no sink.
     */
    public EventSink eventSink;

    public static class Holder {
        public static final EventBridge INSTANCE = new EventBridge();
    }
}
