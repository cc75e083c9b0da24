/*
 * Wraps one message string, fixed at construction and read through getMsg.
 */
package selvetor.sz.mainfun.event;

public class PhotoEvents
{
    private String mMsg;

    public PhotoEvents(String msg)
    {
        this.mMsg = msg;
    }

    public String getMsg()
    {
        return mMsg;
    }
}
