// Stand-in for the game's C++ side in the tests: records each result that nativePayResultToCPP hands it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric uses this in place of PayAndroidApi's nativePayResultToCPP, so results go into a
 * list instead of native code.
 */
@Implements(PayAndroidApi.class)
public class ShadowPayAndroidApi {
    public static final List<Integer> results = new ArrayList<>();

    @Implementation
    protected void nativePayResultToCPP(int result) {
        results.add(result);
    }
}
