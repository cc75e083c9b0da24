/*
 * Process-wide singleton holding per-device settings and state in one LinkedHashMap of
 * AntilostDeviceBean, keyed by MAC with ":" replaced by "-". Every accessor normalizes the MAC the
 * same way, so "AA:BB:CC:DD:EE:FF" and "AA-BB-CC-DD-EE-FF" reach the same entry. Getters return a
 * fixed default when no entry exists (false, "", null or 0.0). Setters create an empty bean on
 * demand, so writing any one field registers the device. RingManager reads its ring, shock and
 * do-not-disturb switches from here each time it plays.
 */
package com.selvetor.antilost.model;

import com.selvetor.antilost.bean.AntilostDeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ControlModel {

    /**
     * Created on the first getInstance call, guarded by double-checked locking on the class
     * object.
     */
    private static ControlModel Instance;


    private ControlModel() {
        // Field initializers run before the constructor body, so the map already exists when this
        // clear runs.
        UseDeviceMap.clear();
    }
    public static ControlModel getInstance() {
        if (Instance == null) {
            synchronized (ControlModel.class) {
                if (Instance == null) {
                    Instance = new ControlModel();
                }
            }
        }
        return Instance;
    }

    // 设备数据Map key为Mac地址（":"替换为"-"）
    private LinkedHashMap<String, AntilostDeviceBean> UseDeviceMap = new LinkedHashMap<String, AntilostDeviceBean>();

    /**
     * 获取响铃警告的使能
     */
    public boolean getWarningRing(String DeviceMac) {
        // DeviceMac must not be null, since replace is called on it; the normalized value is only
        // used for the lookup.
        DeviceMac = DeviceMac.replace(":", "-");
        // A missing entry reads as switched off rather than throwing.
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return false;
        }
        return UseDeviceMap.get(DeviceMac).isAntiLostSwitch();
    }

    /**
     * 设置响铃警告的使能
     */
    public void setWarningRing(String DeviceMac, boolean isAntiLostSwitch) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setAntiLostSwitch(isAntiLostSwitch);
        } else {
            // The new bean keeps its default values except for this one field; LinkedHashMap order
            // follows the first write for each MAC.
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setAntiLostSwitch(isAntiLostSwitch);
        }
    }


    /**
     * 获取震动警告的使能
     */
    public boolean getShockState(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return false;
        }
        return UseDeviceMap.get(DeviceMac).isAntiLostShock();
    }

    /**
     * 设置震动警告的使能
     */
    public void setShockState(String DeviceMac, boolean AntiLostState) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setAntiLostShock(AntiLostState);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setAntiLostShock(AntiLostState);
        }
    }

    /**
     * 获取设备名
     */
    public String getDeviceName(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            // An unknown device yields an empty string instead of null.
            return "";
        }
        return UseDeviceMap.get(DeviceMac).getDeviceName();
    }

    /**
     * 设置蓝牙设备名
     */
    public void setDeviceName(String DeviceMac, String DeviceName) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setDeviceName(DeviceName);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setDeviceName(DeviceName);
        }
    }

    /**
     * 获取智能免打扰开关
     */
    public boolean isSwitchDisturb(String DeviceMac) {
        // This is the master switch that RingManager checks before the time and area rules.
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return false;
        }
        return UseDeviceMap.get(DeviceMac).isSwitchDisturb();
    }


    /**
     * 设置智能免打扰开关
     */
    public void setSwitchDisturb(String DeviceMac, boolean isSwitchDisturb) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setSwitchDisturb(isSwitchDisturb);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setSwitchDisturb(isSwitchDisturb);
        }
    }

    /**
     * 获取区域免打扰开关
     */
    public boolean isSwitchAreaDisturb(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return false;
        }
        return UseDeviceMap.get(DeviceMac).isSwitchAreaDisturb();
    }

    /**
     * 设置区域免打扰开关
     */
    public void setSwitchAreaDisturb(String DeviceMac, boolean isSwitchAreaDisturb) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setSwitchAreaDisturb(isSwitchAreaDisturb);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setSwitchAreaDisturb(isSwitchAreaDisturb);
        }
    }

    /**
     * 获取时间段免打扰开关
     */
    public boolean isSwitchTimeDisturb(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return false;
        }
        return UseDeviceMap.get(DeviceMac).isSwitchTimeDisturb();
    }

    /**
     * 设置时间段免打扰开关
     */
    public void setSwitchTimeDisturb(String DeviceMac, boolean isSwitchTimeDisturb) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setSwitchTimeDisturb(isSwitchTimeDisturb);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setSwitchTimeDisturb(isSwitchTimeDisturb);
        }
    }

    /**
     * 获取区域列表
     */
    public ArrayList<String> getAreaList(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            // Returns null rather than an empty list for an unknown device, so callers must check
            // before iterating, as RingManager does.
            return null;
        }
        return UseDeviceMap.get(DeviceMac).getAreaList();
    }

    /**
     * 设置区域列表
     */
    public void setAreaList(String DeviceMac, ArrayList<String> list) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setAreaList(list);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setAreaList(list);
        }
    }

    /**
     * 获取时间段免打扰状态
     */
    public boolean isTimeDisturb(String DeviceMac) {
        // Only returns the stored flag; no time window is evaluated here.
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return false;
        }
        return UseDeviceMap.get(DeviceMac).isTimeDisturb();
    }

    /**
     * 设置时间段免打扰状态
     */
    public void setTimeDisturb(String DeviceMac, boolean isTimeDisturb) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setTimeDisturb(isTimeDisturb);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setTimeDisturb(isTimeDisturb);
        }
    }

    /**
     * 获取DeviceLastAddress
     */
    public String getDeviceLastAddress(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return "";
        }
        return UseDeviceMap.get(DeviceMac).getDeviceLastAddress();
    }

    /**
     * 设置DeviceLastAddress
     */
    public void setDeviceLastAddress(String DeviceMac, String DeviceLastAddress) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setDeviceLastAddress(DeviceLastAddress);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setDeviceLastAddress(DeviceLastAddress);
        }
    }

    /**
     * 获取Longitude
     */
    public Double getLongitude(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            // Unknown devices give 0.0.
            return 0.0;
        }
        Double rDouble = UseDeviceMap.get(DeviceMac).getLongitude();
        // The int 0 is promoted to double in the conditional, so an unset coordinate also yields
        // 0.0. This cannot be told apart from a real zero coordinate.
        return (rDouble == null) ? 0 : rDouble;
    }

    /**
     * 设置Longitude
     */
    public void setLongitude(String DeviceMac, Double dLongitude) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setLongitude(dLongitude);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setLongitude(dLongitude);
        }
    }

    /**
     * 获取Latitude
     */
    public Double getLatitude(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return 0.0;
        }
        Double rDouble = UseDeviceMap.get(DeviceMac).getLatitude();
        return (rDouble == null) ? 0 : rDouble;
    }

    /**
     * 设置Latitude
     */
    public void setLatitude(String DeviceMac, Double dLatitude) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setLatitude(dLatitude);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setLatitude(dLatitude);
        }
    }

    /**
     * Follows the same lookup-with-default pattern, returning "" for an unknown device.
     */
    public String getLastOfflineTime(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap == null || UseDeviceMap.get(DeviceMac) == null) {
            return "";
        }
        return UseDeviceMap.get(DeviceMac).getLastOfflineTime();
    }

    public void setLastOfflineTime(String DeviceMac, String LastOfflineTime) {
        DeviceMac = DeviceMac.replace(":", "-");
        if (UseDeviceMap != null && UseDeviceMap.get(DeviceMac) != null) {
            UseDeviceMap.get(DeviceMac).setLastOfflineTime(LastOfflineTime);
        } else {
            UseDeviceMap.put(DeviceMac, new AntilostDeviceBean());
            UseDeviceMap.get(DeviceMac).setLastOfflineTime(LastOfflineTime);
        }
    }

    /**
     * Unlike the other getters, this returns the bean itself or null. Changes made to the returned
     * bean act on the stored entry.
     */
    public AntilostDeviceBean getUseDevice(String DeviceMac) {
        DeviceMac = DeviceMac.replace(":", "-");
        return UseDeviceMap.get(DeviceMac);
    }

    /**
     * Returns the field itself, so changes made by the caller affect every later lookup.
     */
    public LinkedHashMap<String, AntilostDeviceBean> getUseDeviceMap() {
        return UseDeviceMap;
    }

    /**
     * Replaces the whole map; keys in the new map must already use the "-" form or the accessors
     * here will not find them.
     */
    public void setUseDeviceMap(LinkedHashMap<String, AntilostDeviceBean> useDeviceMap) {
        UseDeviceMap = useDeviceMap;
    }
}
