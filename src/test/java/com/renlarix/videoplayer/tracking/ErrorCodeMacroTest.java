/*
 * Checks that the two macro singletons give the fixed codes "-1" and "0" for a default VastError.
 */
package com.renlarix.videoplayer.tracking;

import static org.junit.Assert.assertEquals;

import com.renlarix.videoplayer.model.VastError;

import org.junit.Test;

public class ErrorCodeMacroTest {

    @Test
    public void macrosGiveTheirErrorCode() {
        assertEquals("-1", ErrorCodeMinusOneMacro.INSTANCE.invoke(new VastError()));
        assertEquals("0", ErrorCodeZeroMacro.INSTANCE.invoke(new VastError()));
    }
}
