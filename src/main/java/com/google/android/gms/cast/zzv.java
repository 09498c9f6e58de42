/*
 * Delayed check on a CastRemoteDisplayLocalService: it passes a message with the current zzr flag
 * to access$4700 and, when that flag is still false, passes another message to access$5300 and
 * stops the service.
 */
package com.google.android.gms.cast;

final class zzv implements Runnable {
    private CastRemoteDisplayLocalService zza;

    zzv(CastRemoteDisplayLocalService service) {
        this.zza = service;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService localService = this.zza;
        boolean started = this.zza.zzr;
        CastRemoteDisplayLocalService.access$4700(localService, new StringBuilder(59).append("onCreate after delay. The local service been started: ").append(started).toString());
        if (!this.zza.zzr) {
            CastRemoteDisplayLocalService.access$5300(this.zza, "The local service has not been been started, stopping it");
            this.zza.stopSelf();
        }
    }
}
