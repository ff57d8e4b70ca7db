package com.renletra.android.framework.core.errores

// Marker type for the warnings carried by an ErrorGeneral
interface ErrorAviso {
}
