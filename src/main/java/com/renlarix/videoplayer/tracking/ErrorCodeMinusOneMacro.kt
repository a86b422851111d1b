package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

// Transform VastError to the '-1' string macro
internal object ErrorCodeMinusOneMacro : (VastError) -> String {
    /**
     * The argument is never read; any VastError maps to "-1".
     */
    override fun invoke(vastError: VastError) = "-1"
}
