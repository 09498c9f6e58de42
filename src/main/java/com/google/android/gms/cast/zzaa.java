/*
 * Completion listener for a task that stops a CastRemoteDisplayLocalService's remote display. It
 * passes a success or failure message to the service's access$4700 helper. On failure it also
 * reports an error Status to the callbacks object in zzf when one is still present. In both cases
 * it finishes by calling access$5100 with null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService zza;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zza = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$4700(this.zza, "Unable to stop the remote display, result unsuccessful");
            if (this.zza.zzf.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zza.zzf.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$4700(this.zza, "remote display stopped");
        }
        CastRemoteDisplayLocalService.access$5100(this.zza, null);
    }
}
