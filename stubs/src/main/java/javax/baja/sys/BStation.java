// Stand-in for the station host: the station, the root of the component tree.
package javax.baja.sys;

/** The root component. start() starts the tree and makes this the running station. */
public class BStation extends BComponent {

    private static volatile BStation runningStation;

    public static BStation getRunning() {
        return runningStation;
    }

    @Override
    public void start() {
        runningStation = this;
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        if (runningStation == this)
            runningStation = null;
    }
}
