/*
 * Holds one message string, set when built and read back through getMsg.
 */
package selvetor.sz.mainfun.event;

public class HeadEvents
{
    private String mMsg;

    public HeadEvents(String mMsg)
    {
        this.mMsg = mMsg;
    }

    public String getMsg()
    {
        return mMsg;
    }
}
