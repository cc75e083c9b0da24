/*
 * Manages pairing for Bluetooth devices through the system bond API, with extra handling for
 * devices named ZNSH. All state is static: one shared broadcast receiver feeds bond-state changes
 * to one-shot listeners. createBond and removeBond attach these listeners, which detach themselves
 * on a final BONDED or NONE state and hand the outcome to callbacks stored per MAC. createBond
 * runs one system bond at a time and queues other MACs until the current one finishes.
 * checkHandBond sits on top, unbonding and re-bonding such a device unless it is recorded as
 * connected. init must be called first, or no bond-state results are delivered.
 */
package com.selvetor.sz.common.andBle.ble.handbond;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selvetor.sz.common.andBle.ble.even.BleConnectionStateEvent;
import com.selvetor.sz.common.andBle.utils.JLogEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class HandBondPresenter {
    /**
     * Result codes passed to IHandBondResult; bondCodeParse turns each into text.
     */
    public static final int NO_ERROR = 0;
    public static final int ERROR_REMOVE_BOND_FAILURE = 1;
    public static final int ERROR_CREATE_BOND_FAILURE = 2;

    /**
     * Set once by init; it prevents registering the shared receiver twice, even for a different
     * Context.
     */
    private static boolean isRegisterReceiver;

    private static BondStateBroadcastReceiver bondStateBroadcastReceiver = new BondStateBroadcastReceiver();

    /**
     * Per-MAC record of whether a ZNSH device is treated as connected; a MAC with no entry reads
     * as not connected.
     */
    private static Map<String, Boolean> handConnectionMap = new HashMap<>();

    /**
     * Create requests waiting while another MAC is being bonded, keyed by MAC; a second request
     * for the same queued MAC replaces the earlier callback.
     */
    private static HashMap<String, ICreateBondResult> cacheCreateBond = new HashMap<>();
    /**
     * MAC whose system bond is in progress, or null when there is none; any other MAC that calls
     * createBond meanwhile is queued.
     */
    private static String createBondMac = null;

    //region 配对回调区

    private static Map<String, ICreateBondResult> createBondCallbacks = new HashMap<>();
    /**
     * Callbacks for removals the system accepted, keyed by MAC and removed when a final state
     * arrives; createBondCallbacks plays the same role for creates.
     */
    private static HashMap<String, IRemoveBondResult> removeBondCallbacks = new HashMap<>();

    //endregion

    /***
     * 检查手环绑定包括手动绑定
     * @param device
     * @param bondResult
     */
    public static boolean checkHandBond(@NonNull BluetoothDevice device, @Nullable IHandBondResult bondResult) {
        JLogEx.d("调用了 checkHandBond - " + device.getAddress());
        // Non-ZNSH devices are left untouched and the method returns false. For ZNSH devices it
        // returns true once the flow starts, and the real outcome arrives through bondResult,
        // possibly later on another thread.
        if (isHand(device)) {
            //true为手环
            if (bondResult == null) {
                throw new NullPointerException("若设备是手环-" + device.getAddress() + ",bondResult不能为空");
            }

            // Reference comparison works because autoboxed true is always Boolean.TRUE; an absent
            // entry gives null and takes the else branch.
            if (handConnectionMap.get(device.getAddress()) == Boolean.TRUE) {
                JLogEx.d("手环当前已连接 - " + device.getAddress());
                bondResult.onBondResult(device, NO_ERROR);
            } else {
                JLogEx.d("手环当前未连接 - " + device.getAddress());
                // A device that is already bonded is first unbonded and then bonded again, so the
                // pairing is renewed rather than reused.
                if (isBond(device)) {
                    JLogEx.d("手环已绑定 - " + device.getAddress());
                    //已绑定，开始解绑，绑定
                    removeBond(device, new IRemoveBondResult() {
                        @Override
                        public void onUnBondResult(BluetoothDevice device, boolean success) {
                            JLogEx.d("手环解绑成功 - " + success + "-" + device.getAddress());
                            if (success) {
                                //开始进行绑定操作
                                boolean isBond = HandBondPresenter.createBond(device, new ICreateBondResult() {
                                    @Override
                                    public void onBondResult(BluetoothDevice device1, boolean success) {
                                        JLogEx.d("手环绑定成功 - " + device1.getAddress() + success);
                                        // Records the create outcome as the connection flag, so a
                                        // later check after a successful bond reports NO_ERROR at
                                        // once, until checkHandDisconnection clears the flag.
                                        handConnectionMap.put(device1.getAddress(), success);
                                        bondResult.onBondResult(device1, !success ? ERROR_CREATE_BOND_FAILURE : 0);
                                    }
                                });
                                JLogEx.d("发起绑定 - " + device.getAddress() + "-" + isBond);
                                // A queued request also returns true, so this branch runs only
                                // when the system refused the bond. In that case no callback was
                                // stored for the listener to find, so the failure is reported
                                // here.
                                if (!isBond) {
                                    bondResult.onBondResult(device, ERROR_CREATE_BOND_FAILURE);
                                }
                            } else {
                                // The removal ended in BOND_BONDED or was refused, so no re-bond
                                // is attempted and ERROR_REMOVE_BOND_FAILURE is reported.
                                JLogEx.w("设备-" + device.getAddress() + "解绑失败!!!");
                                //解绑失败了
                                bondResult.onBondResult(device, ERROR_REMOVE_BOND_FAILURE);
                            }
                        }
                    });
                } else {
                    // Same create path as after an unbond, without removing anything first.
                    JLogEx.d("手环未绑定 - " + device.getAddress());
                    //开始进行绑定操作
                    boolean isBond = HandBondPresenter.createBond(device, new ICreateBondResult() {
                        @Override
                        public void onBondResult(BluetoothDevice device, boolean success) {
                            JLogEx.d("手环绑定成功 - " + device.getAddress() + success);
                            handConnectionMap.put(device.getAddress(), success);
                            bondResult.onBondResult(device, !success ? ERROR_CREATE_BOND_FAILURE : 0);
                        }
                    });
                    JLogEx.d("发起绑定 - " + device.getAddress() + "-" + isBond);
                    if (!isBond) {
                        bondResult.onBondResult(device, ERROR_CREATE_BOND_FAILURE);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /***
     * 将手环标记为未连接
     * @param mac
     */
    public static void checkHandDisconnection(String mac) {
        // Only ZNSH devices are tracked, so the next checkHandBond call for this MAC goes through
        // the bond flow again.
        if (isHand(mac)) {
            handConnectionMap.put(mac, false);
        }
    }

    /***
     * 手动注册绑定状态广播,由调用方决定注册的时机
     */
    public static void init(Context context) {
        if (!isRegisterReceiver) {
            // Only bond-state changes are received; without this registration, createBond and
            // removeBond start operations whose results never reach their callbacks.
            context.registerReceiver(bondStateBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            isRegisterReceiver = true;
        }
    }

    /***
     * 同一时间只发起一个绑定,其余设备先缓存,按顺序调用系统的创建绑定
     * @param device
     * @return
     */
    public static boolean createBond(BluetoothDevice device, ICreateBondResult result) {
        // This only warns; the bond is still started.
        if (!isRegisterReceiver) {
            JLogEx.w("在注册广播前进行绑定操作，无法得到绑定结果");
        }

        // Example: with createBondMac set to MAC A, a call for MAC B stores B's callback in the
        // queue and returns true without touching the system; a repeat call for A falls through
        // and starts A again.
        if (createBondMac != null && !createBondMac.equals(device.getAddress())) {
            cacheCreateBond.put(device.getAddress(), result);
            return true;
        } else {
            createBondMac = device.getAddress();
        }

        // Registers a one-shot listener before starting the bond; it reacts to any device that has
        // a pending create callback, not only this one.
        bondStateBroadcastReceiver.addBondListener(new IBondListener() {
            @Override
            public void bondStateChanged(final Context context, final BluetoothDevice device, final int state) {
                //不存在的绑定将不再处理
                if (state == BluetoothDevice.BOND_BONDING || !createBondCallbacks.containsKey(device.getAddress())) {
                    return;
                }

                // Detaches before handling, so each listener handles at most one final state.
                bondStateBroadcastReceiver.removeBondListener(this);

                //如果不是绑定状态就进行发送下一组绑定数据的操作
                if (state != BluetoothDevice.BOND_BONDING && device.getAddress().equals(createBondMac) && createBondCallbacks.containsKey(device.getAddress())) {
                    HandBondPresenter.createBondMac = null;
                    for (final String mac : new HashSet<>(cacheCreateBond.keySet())) {
                        JLogEx.i("去绑定下个设备 " + mac);
                        // Queued MACs that fail this check are left in the queue.
                        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                            final BluetoothDevice createBondDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                            final ICreateBondResult result = cacheCreateBond.remove(mac);
                            if (createBondDevice != null && result != null) {
                                // The slot is claimed before the thread starts, so the nested
                                // createBond sees its own MAC and proceeds, while other callers in
                                // the meantime are queued.
                                createBondMac = mac;
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        boolean isBond = HandBondPresenter.createBond(createBondDevice, result);
                                        JLogEx.i("发起绑定下个设备: " + mac + "-" + isBond);
                                        // A refused queued bond is reported as a failure directly;
                                        // createBond has already cleared the slot in that case.
                                        if (!isBond) {
                                            result.onBondResult(createBondDevice, false);
                                        }
                                    }
                                };
                                thread.start();
                                // Only one queued bond starts per finished bond; the rest wait for
                                // the next final state.
                                break;
                            }
                        }
                    }
                }

                // The result callback runs on a new thread, away from the broadcast dispatch.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // BONDED maps to success and NONE to failure; the callback is removed so
                        // it fires at most once.
                        if (state == BluetoothDevice.BOND_BONDED) {
                            ICreateBondResult bondCallback = createBondCallbacks.remove(device.getAddress());
                            if (bondCallback != null) {
                                bondCallback.onBondResult(device, true);
                            }
                        } else if (state == BluetoothDevice.BOND_NONE) {
                            ICreateBondResult bondCallback = createBondCallbacks.remove(device.getAddress());
                            if (bondCallback != null) {
                                bondCallback.onBondResult(device, false);
                            }
                        }
                    }
                };
                thread.start();

                JLogEx.i("绑定回调走完了-" + device.getAddress());
            }
        });

        // From KITKAT on, createBond is public API; older releases reach the same method by
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isBonded = device.createBond();
            if (isBonded) {
                // The callback is stored only when the system accepts the request, and only then
                // will the listener act on this MAC.
                createBondCallbacks.put(device.getAddress(), result);
            } else {
                // Clearing the slot on refusal keeps later createBond calls from being queued
                // behind a bond that never started.
                createBondMac = null;
            }
            return isBonded;
        } else {
            try {
                Method createBondMethod = device.getClass().getMethod("createBond");
                Boolean state = (Boolean) createBondMethod.invoke(device);
                if (state) {
                    createBondCallbacks.put(device.getAddress(), result);
                } else {
                    createBondMac = null;
                }
                return state.booleanValue();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Any reflection failure also frees the slot and returns false to the caller.
            createBondMac = null;
            return false;
        }
    }

    /***
     * @param device 需要进行解绑的设备
     * @return true表示已发起解绑
     */
    public static boolean removeBond(final BluetoothDevice device, IRemoveBondResult result) {
        // This only warns; the removal is still attempted.
        if (!isRegisterReceiver) {
            JLogEx.w("在注册广播前进行解绑操作，无法得到解绑结果");
        }

        // Unlike the create listener, this one reacts only to the device being unbonded.
        bondStateBroadcastReceiver.addBondListener(new IBondListener() {
            @Override
            public void bondStateChanged(Context context, BluetoothDevice bondDevice, int bondState) {
                //不存在的绑定将不再处理
                if (!device.getAddress().equals(bondDevice.getAddress()) || bondState == BluetoothDevice.BOND_BONDING || !removeBondCallbacks.containsKey(bondDevice.getAddress())) {
                    return;
                }

                bondStateBroadcastReceiver.removeBondListener(this);

                // Still BONDED means the removal failed and NONE means it succeeded; either way
                // the stored callback is removed and called once.
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    IRemoveBondResult bondCallback = removeBondCallbacks.remove(bondDevice.getAddress());
                    if (bondCallback != null) {
                        bondCallback.onUnBondResult(device, false);
                    }
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    IRemoveBondResult bondCallback = removeBondCallbacks.remove(bondDevice.getAddress());
                    if (bondCallback != null) {
                        bondCallback.onUnBondResult(device, true);
                    }
                }
            }
        });

        try {
            // removeBond is not public API, so it is looked up and invoked by reflection on every
            // release.
            Method removeBondMethod = device.getClass().getMethod("removeBond");
            boolean isRemoveBond = (boolean) removeBondMethod.invoke(device);
            // A refused removal is reported at once, and no callback is stored for the listener to
            // find.
            if (!isRemoveBond) {
                result.onUnBondResult(device, false);
            } else {
                removeBondCallbacks.put(device.getAddress(), result);
            }
            JLogEx.d("removeBond() - " + isRemoveBond);
            return isRemoveBond;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reflection failures return false without calling result.
        return false;
    }

    /***
     * 判断蓝牙设备是否是手环
     *
     * @param device 蓝牙设备
     * @return true手环 false不是手环
     */
    public static boolean isHand(BluetoothDevice device) {
        JLogEx.d(device + "");
        // A null device counts as not a ZNSH device; only the exact device name ZNSH matches.
        if (device != null) {
            return "ZNSH".equals(device.getName());
        } else {
            return false;
        }
    }

    /***
     * 根据 mac地址判断是否是手环
     *
     * @param mac mac地址
     * @return mac是否是手环
     */
    public static boolean isHand(String mac) {
        JLogEx.d(mac);
        // An invalid MAC returns false before the adapter is asked for a device.
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }

        BluetoothDevice defaultDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        if (defaultDevice != null) {
            return "ZNSH".equals(defaultDevice.getName());
        } else {
            return false;
        }
    }

    /***
     * 判断蓝牙设备是否为绑定
     *
     * @param device 蓝牙设备
     * @return true已绑定 false未绑定
     */
    public static boolean isBond(BluetoothDevice device) {
        // Delegates to the MAC overload, so a null device throws here.
        return isBond(device.getAddress());
    }

    public static boolean isBond(String bondAddress) {
        JLogEx.d(bondAddress);
        if (!BluetoothAdapter.checkBluetoothAddress(bondAddress)) {
            return false;
        }

        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        boolean isBond = false;
        // Walks the bonded set and stops at the first address match; the result is false when
        // nothing matches or the set is empty.
        for (BluetoothDevice device : bondedDevices) {
            if (device == null) {
                continue;
            }
            isBond = bondAddress.equals(device.getAddress());
            if (isBond) {
                break;
            }
        }
        return isBond;
    }

    /***
     * 设备正处于绑定状态
     *
     * @param bondAddress
     * @return
     */
    public static boolean isBonding(String bondAddress) {
        JLogEx.d(bondAddress);
        if (!BluetoothAdapter.checkBluetoothAddress(bondAddress)) {
            return false;
        }

        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bondAddress);
        // Reads the live bond state, so this is true only while pairing is under way.
        return bluetoothDevice != null && bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDING;
    }

    /***
     * 根据 mac地址获取已绑定的设备
     *
     * @param bondAddress
     */
    @Nullable
    public static BluetoothDevice getBondDevice(String bondAddress) {
        JLogEx.d(bondAddress);
        // Returns null for an invalid MAC or one not in the bonded set; otherwise it returns the
        // adapter's own bonded device object.
        if (!BluetoothAdapter.checkBluetoothAddress(bondAddress)) {
            return null;
        }

        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            if (device == null) {
                continue;
            }
            if (bondAddress.equals(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /***
     * 根据设备列表当前没有绑定的数据，主动发送用户解绑信息
     *
     * @param macs 设备列表
     */
    public static void userUnbondResult(String... macs) {
        // Example: for macs A and B with only A bonded, one disconnected event is posted, for B;
        // an unbonded MAC given twice posts two events.
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        Set<String> bondedMacs = new HashSet<>();
        for (BluetoothDevice device : bondedDevices) {
            if (device != null) {
                bondedMacs.add(device.getAddress());
            }
        }
        for (String mac : macs) {
            if (!bondedMacs.contains(mac)) {
                EventBus.getDefault().post(new BleConnectionStateEvent(mac, false));
            }
        }
    }

    /***
     * 转换绑定结果为描述
     *
     * @param errorCode  解析错误码
     * @return 返回错误码描述
     */
    @NonNull
    public static String bondCodeParse(int errorCode) {
        switch (errorCode) {
            case NO_ERROR:
                return "绑定成功";
            case ERROR_REMOVE_BOND_FAILURE:
                return "移除绑定失败";

            case ERROR_CREATE_BOND_FAILURE:
                return "创建绑定失败";
        }
        // Codes other than the three constants map to an empty string.
        return "";
    }
}
