package app.theme

// Runs block only when every value is non-null, otherwise returns null.
internal inline fun <T1 : Any, T2 : Any, T3 : Any, R> invokeIfAllNotNull(value1: T1?, value2: T2?, value3: T3?, block: (T1, T2, T3) -> R?): R? =
    if (value1 == null || value2 == null || value3 == null) null else block(value1, value2, value3)

internal inline fun <T1 : Any, T2 : Any, R> invokeIfBothNotNull(value1: T1?, value2: T2?, block: (T1, T2) -> R?): R? =
    if (value1 == null || value2 == null) null else block(value1, value2)
