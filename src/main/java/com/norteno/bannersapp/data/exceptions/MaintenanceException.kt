package com.norteno.bannersapp.data.exceptions

import java.io.IOException

/**
 * The backend is in maintenance. ErrorMapper shows it with the maintenance text.
 */
class MaintenanceException : IOException()
