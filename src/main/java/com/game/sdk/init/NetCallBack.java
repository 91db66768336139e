/*
 * Callbacks for InitUtil's requests; onInitFail may receive null.
 */
package com.game.sdk.init;

import com.game.sdk.domain.ResultCode;

public interface NetCallBack {
    public void onInitSuccess(ResultCode resultCode);

    public void onInitFail(ResultCode code);
}
