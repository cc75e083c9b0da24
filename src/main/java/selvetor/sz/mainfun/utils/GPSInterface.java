/*
 * Callback receiving the GPS switch state as one active flag.
 */
package selvetor.sz.mainfun.utils;

public interface GPSInterface {
    void gpsSwitchState(boolean isactive);
}
