/*
 * Callback interface with a single method that receives a typed character.
 */
package app.input;

public interface CharInputListener {
    void onCharTyped(char c);
}
