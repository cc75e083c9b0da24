/*
 * Keeps one shared map from a MAC string to a BraceletManager. putBraceletManager adds an entry
 * only when FastBleUtils returns a BleDevice for that MAC, getBraceletManager looks it up, and
 * clear empties the map.
 */
package selvetor.sz.mainfun.newhome;

import android.content.Context;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.utils.FastBleUtils;

import java.util.HashMap;

public class  BraceletFactory {

    private Context context;
    private static volatile BraceletFactory singleton;
    private HashMap<String,BraceletManager> managerHashMap;

    /**
     * Double-checked locking on the volatile field creates a single factory. The context passed on
     * any later call is ignored.
     */
    public static BraceletFactory create(Context context){
        if(singleton == null){
            synchronized (BraceletFactory.class){
                if(singleton == null){
                    singleton = new BraceletFactory(context);
                }
            }
        }
        return singleton;
    }

    public BraceletFactory(Context context) {
        this.context = context;
        managerHashMap = new HashMap<>();
    }

    //通过设备的Mac地址来获取蓝牙对象，然后生成对应的蓝牙管理器
    public void putBraceletManager(String  mac){
        BleDevice bleDevice = FastBleUtils.create().getBleDeviceByMac(mac);
        if(bleDevice != null){
            // An existing entry is kept, so repeated calls never replace the first manager for a
            // MAC.
            if(!managerHashMap.containsKey(mac)){
                managerHashMap.put(mac,BraceletManager.create(bleDevice));
            }
        }
    }

    //通过设备的Mac地址来获取对应的手环管理对象
    public BraceletManager getBraceletManager(String mac){

        BraceletManager manager = null;

        // Returns null when the MAC was never added or clear has run since.
        if(managerHashMap.containsKey(mac)){
            manager =  managerHashMap.get(mac);
        }

        return manager;
    }

    public void clear(){
        managerHashMap.clear();
    }

    /**
     * Returns the live map, so changes a caller makes affect the factory.
     */
    public HashMap<String, BraceletManager> getManagerHashMap() {
        return managerHashMap;
    }
}
