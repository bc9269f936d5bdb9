package game.menu;

public interface SceneListener
{
    void onOpen();
 
    void onClose();

    void onResize(int width, int height);

    void onPause();
 
    void onResume();

    /**
     * onSelect and onChange both receive a screen index.
     */
    void onSelect(int screenIndex);
    void onReset();
    
    void onChange(int screenIndex);
    
}
