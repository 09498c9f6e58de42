/*
 * Runnable that calls CastRemoteDisplayLocalService.access$4600 with the service and the
 * NotificationSettings captured at construction, whenever the Runnable is executed.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzb;
    private CastRemoteDisplayLocalService.NotificationSettings zza;

    zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzb = service;
        this.zza = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$4600(this.zzb, this.zza);
    }
}
