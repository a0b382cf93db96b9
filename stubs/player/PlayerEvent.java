// Stand-in for a one-argument callback (Kotlin Function1-style) of the player library.
package player;

public interface PlayerEvent {
    void invoke(Object obj);
}
