/*
 * Runnable that, when run, passes the service and the flag captured at construction to
 * CastRemoteDisplayLocalService.access$4800.
 */
package com.google.android.gms.cast;

final class zzx implements Runnable {
    private CastRemoteDisplayLocalService zzb;
    private boolean zza;

    zzx(CastRemoteDisplayLocalService service, boolean flag) {
        this.zzb = service;
        this.zza = flag;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$4800(this.zzb, this.zza);
    }
}
