/*
 * Flash options: off, on, auto or torch.
 */
package com.teltario.camera.config;

public enum Flash {
    FLASH_OFF,
    FLASH_ON,
    FLASH_AUTO,
    FLASH_TORCH
}
