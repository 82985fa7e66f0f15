/*
 * Lookup table from each Device.DEVICE constant's ordinal to a fixed case number from 1 to 25,
 * used when switching over device types. The array is sized to the enum's value count at load
 * time. Any slot not assigned below stays 0, which none of the case numbers use. Each assignment
 * sits in its own try block catching NoSuchFieldError. If a listed constant is absent from the
 * enum at run time, only that entry is skipped and the rest of the table still loads.
 */
package com.teltario.camera;

// ordinal lookup table for switches over Device.DEVICE
final class DeviceSwitchMap {
   /**
    * Indexed by ordinal(), so the case number stays fixed even if the enum is reordered. For
    * example, D_A80 maps to 4 wherever it is declared.
    */
   static final int[] $SwitchMap$com$asus$camera$Device$DEVICE = new int[Device.DEVICE.values().length];

   static {
      // Accessing a missing constant throws NoSuchFieldError. Catching it leaves that slot at 0
      // and lets the following assignments run.
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A68.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A68KK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A68M.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A80.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A80KK.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A86.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A86KK.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_PF500KL.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         // The numbers follow the order of this listing, not the enum: D_A11 gets 9 whatever its
         // own ordinal is.
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_A11.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_PF400CG.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_PF450CL.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_ME173X.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_ME175KG.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_NEXUS7.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z300C.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z380C.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z170C.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z370C.ordinal()] = 18;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z170CG.ordinal()] = 19;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z370CG.ordinal()] = 20;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_TF701T.ordinal()] = 21;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_P1802.ordinal()] = 22;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z380M.ordinal()] = 23;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.D_Z300M.ordinal()] = 24;
      } catch (NoSuchFieldError e) {
      }
      try {
         // This is the last mapping, so 25 is the highest case number any slot can hold.
         $SwitchMap$com$asus$camera$Device$DEVICE[Device.DEVICE.O_T520TL.ordinal()] = 25;
      } catch (NoSuchFieldError e) {
      }
   }
}
