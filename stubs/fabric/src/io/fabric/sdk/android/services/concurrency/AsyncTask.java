// Stand-in for Fabric's AsyncTask, which behaves as Android's.
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
