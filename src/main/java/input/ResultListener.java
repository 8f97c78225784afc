/*
 * Listener that receives a selected ConnectionState.
 */
package input;

import model.state.ConnectionState;

public interface ResultListener {

    void onResultSelected(ConnectionState state);

}
