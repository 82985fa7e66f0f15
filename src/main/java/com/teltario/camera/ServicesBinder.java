/*
 * A Binder that carries a ServicesController, so code receiving this binder can reach the
 * controller through its field.
 */
package com.teltario.camera;

import android.os.Binder;

import com.teltario.camera.TestControl.ServicesController;

public final class ServicesBinder extends Binder {

    public ServicesBinder(ServicesController controller) {
        this.controller = controller;
    }

    final ServicesController controller;
}
