// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (the SDK is not on Maven
// Central): told each location a LocationClient finds, or that it found none.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
