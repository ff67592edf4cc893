package org.seltelin.app.data

/**
 * Países soportados por el registro profesional.
 */
val COUNTRIES = listOf(
    ProCountry("MX", "México", "🇲🇽", "Cédula profesional"),
    ProCountry("CO", "Colombia", "🇨🇴", "Tarjeta profesional"),
    ProCountry("AR", "Argentina", "🇦🇷", "Matrícula profesional"),
    ProCountry("CL", "Chile", "🇨🇱", "Registro de prestador de salud"),
    ProCountry("PE", "Perú", "🇵🇪", "Número de colegiatura (CPsP / CMP)"),
    ProCountry("EC", "Ecuador", "🇪🇨", "Registro de título (SENESCYT)"),
    ProCountry("ES", "España", "🇪🇸", "Número de colegiado"),
    ProCountry("US", "Estados Unidos", "🇺🇸", "Licencia estatal"),
    ProCountry("GT", "Guatemala", "🇬🇹", "Número de colegiado activo"),
    ProCountry("CR", "Costa Rica", "🇨🇷", "Número de colegiado"),
    ProCountry("UY", "Uruguay", "🇺🇾", "Registro del Ministerio de Salud Pública"),
    ProCountry("BO", "Bolivia", "🇧🇴", "Matrícula profesional"),
    ProCountry("PY", "Paraguay", "🇵🇾", "Registro profesional (MSPyBS)"),
    ProCountry("DO", "República Dominicana", "🇩🇴", "Exequátur"),
    ProCountry("PA", "Panamá", "🇵🇦", "Número de idoneidad"),
    ProCountry("SV", "El Salvador", "🇸🇻", "Número de junta (JVPP / JVPM)"),
    ProCountry("HN", "Honduras", "🇭🇳", "Número de colegiado"),
    ProCountry("VE", "Venezuela", "🇻🇪", "Número de FPV / MPPS"),
)

// A blank code means México; unknown codes fall back to the first entry.
fun countryOf(code: String): ProCountry = COUNTRIES.find { it.code == code.ifBlank { "MX" } } ?: COUNTRIES.first()
