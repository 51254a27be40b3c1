// Stand-in for the channel SDK (a sign-in and billing service that no registry serves).
package cn.gundam.sdk.shell.even;

/** The game subclasses this with private @Subscribe(event = N) methods; the SDK calls them. */
public abstract class SDKEventReceiver {
}
