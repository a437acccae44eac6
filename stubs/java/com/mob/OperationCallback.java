// Stand-in for the MobTech MobSDK core (not served by any registry): the result callback of
// MobSDK.submitPolicyGrantResult.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(Throwable t);
}
