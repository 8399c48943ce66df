/*
 * Declares a single action on a BotHand for a float duration that returns a boolean.
 */
package app.ads;

public interface CardTween {
    boolean act(BotHand screen, float duration);
}
