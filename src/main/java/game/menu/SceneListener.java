package game.menu;

public interface SceneListener
{
    void onOpen();
 
    void onClose();

    void onResize(int width, int height);

    void onPause();
 
    void onResume();

    /**
     * onSelect receives a message code for the Android side (see game.AndroidBridge); onChange a
     * stage event (1: the waves are cleared).
     */
    void onSelect(int screenIndex);
    void onReset();
    
    void onChange(int screenIndex);
    
}
