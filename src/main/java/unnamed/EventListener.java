package unnamed;

/**
 * Receives the screen switches that screens ask for with BaseScreen.notifyListener.
 */
public interface EventListener {
    void handleEvent(int event, boolean value);
}
