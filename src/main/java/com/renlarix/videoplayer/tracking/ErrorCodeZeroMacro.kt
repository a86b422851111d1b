package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

// Transform VastError to the '0' string macro
internal object ErrorCodeZeroMacro : (VastError) -> String {
    /**
     * The error is ignored, so every VastError yields the same "0".
     */
    override fun invoke(vastError: VastError) = "0"
}
