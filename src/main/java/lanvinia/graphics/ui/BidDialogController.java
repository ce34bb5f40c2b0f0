/*
 * Opens the bid dialog on the game stage, disables the HUD while it is open, and subscribes to
 * server error codes. Disposing drops that subscription and turns the HUD back on. An error result
 * disposes the controller and then shows the error.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.core.DisposableArray;
import lanvinia.dispatch.Channels;
import com.badlogic.gdx.utils.Disposable;

import java.util.function.Consumer;

public final class BidDialogController implements Disposable {

    final DisposableArray disposables = new DisposableArray();

    public BidDialogController() {
        BidDialog dialog = new BidDialog(this);
        dialog.show(GameStage.getInstance());

        GameStage.getHud().enabled = false;

        GameApp.mapView.markDirty();

        Channels.errorSignal
                .subscribeDirect((Consumer<ServerErrorCode>) this::onResult, GameStage.getInstance())
                .collectInto(disposables);
    }

    @Override
    public final strictfp void dispose() {
        disposables.dispose();

        GameStage.getHud().enabled = true;
    }

    protected final strictfp void onResult(ServerErrorCode result) {
        // Disposing before the error is shown restores the HUD and stops this controller from
        // handling any further error codes.
        dispose();

        GameStage.showError(result);
    }

}
