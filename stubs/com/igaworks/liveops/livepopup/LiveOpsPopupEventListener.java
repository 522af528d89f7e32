// Stand-in for an IGAW LiveOps popup callback (see com.igaworks.IgawCommon).
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupEventListener {
}
