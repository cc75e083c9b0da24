/*
 * Stand-in for Tangram's ITangramViewLifeCycle (com.tmall.wireless.tangram, not served by Maven Central):
 * a cell view that the engine tells when it is given a cell (cellInited, then postBindView) and when the
 * cell leaves it (postUnBindView).
 */
package com.tmall.wireless.tangram.structure.view;

import com.tmall.wireless.tangram.structure.BaseCell;

public interface ITangramViewLifeCycle {
    void cellInited(BaseCell cell);

    void postBindView(BaseCell cell);

    void postUnBindView(BaseCell cell);
}
