package app.kettle.core

import android.app.NotificationManager
import android.os.BatteryManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.brinelio.kettle.core.api.KettleSdk
import java.util.concurrent.TimeUnit

/** 시스템 퍼미션 및 하드웨어 상태를 캐싱 및 관리 */
internal class DeviceStateCache private constructor(private val context: android.content.Context) {

    // 마지막으로 알려진 위치 (SharedPreferences에도 저장됨)
    private var lastKnownLocation: LocationEvent? = null

    companion object : LazySingleton<DeviceStateCache>({ DeviceStateCache(it) }) {
        private const val KEY_PREFIX_CONSENT = "CONSENT_"
        private const val KEY_LAST_LOCATION = "LAST_KNOWN_LOCATION"
    }

    /** 컴포넌트 상태를 짧게 캐시합니다. */
    private val permissionCache =
            CacheBuilder.newBuilder()
                    .maximumSize(20)
                    .expireAfterWrite(1, TimeUnit.MINUTES)
                    .softValues()
                    .build(
                            object : CacheLoader<MonitoredComponent, Int?>() {
                                override fun load(key: MonitoredComponent): Int? {
                                    return queryState(key)
                                }
                            }
                    )

    /** 메모리에 캐시된 위치를 반환하고, 없으면 SDK prefs에서 읽습니다. 읽기 실패 시 null. */
    fun getLastKnownLocation(): LocationEvent? {
        // The memory copy wins. A value decoded from prefs is not kept in memory, so each call
        // decodes again until setLastKnownLocation runs.
        this.lastKnownLocation?.let {
            return it
        }
        val rawJson = KettleSdk.shared.getPrefs().getString(KEY_LAST_LOCATION, null)
        if (rawJson.isNullOrEmpty()) return null
        return try {
            JsonHelper.json.decodeFromString(LocationEvent.serializer(), rawJson)
        } catch (e: Exception) {
            null
        }
    }

    /** 위치를 메모리와 SDK prefs에 저장합니다. null이면 무시합니다. */
    fun setLastKnownLocation(location: LocationEvent?) {
        // A null location never clears the stored one; the previous value stays.
        if (location != null) {
            // Memory is updated before the asynchronous prefs write, so readers in this process
            // see the new value at once.
            lastKnownLocation = location
            KettleSdk.shared
                    .getPrefs()
                    .edit()
                    .apply {
                        putString(KEY_LAST_LOCATION, JsonHelper.json.encodeToString(LocationEvent.serializer(), location))
                        apply()
                    }
        }
    }

    /** 이 기기의 위치 퍼미션 상태 코드를 반환합니다. */
    fun getLocationPermissionCode(): Int {
        // Background location counts only when fine location is granted; without fine location the
        // result is LocationDenied.
        val permissionStatus =
                if (!PermissionChecks.hasFineLocation(context)) PermissionCode.LocationDenied
                else if (PermissionChecks.hasBackgroundLocation(context))
                        PermissionCode.LocationAlways
                else PermissionCode.LocationWhenInUse
        return permissionStatus.code
    }

    /** GPS/네트워크 위치 제공자가 하나라도 활성화되어 있는지 확인합니다. */
    private fun queryLocationState(): Int {
        val locationManager =
                context.getSystemService(android.content.Context.LOCATION_SERVICE) as
                        android.location.LocationManager
        val isEnabled =
                locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(
                                android.location.LocationManager.NETWORK_PROVIDER
                        )
        return if (isEnabled) DeviceState.LocationEnabled.value
        else DeviceState.LocationDisabled.value
    }

    /** 두 경로 중 하나라도 참이면 Enabled. - 경로 A: `BluetoothUtils.getBluetoothAdapter` → `isAdapterUsable`. - 경로 B: `isEnabled` 플래그. */
    private fun queryBluetoothState(): Int {
        // Path B runs only when path A is false; a null adapter gives disabled on both paths.
        val isAdapterUsable =
                BluetoothUtils.getBluetoothAdapter(context)?.let { BluetoothUtils.isAdapterUsable(it) }
                        ?: false
        // Path A: 사용 가능하면 즉시 ENABLED
        if (isAdapterUsable) return DeviceState.BluetoothEnabled.value
        // Path B: 어댑터 단순 활성 체크
        val isEnabled = BluetoothUtils.getBluetoothAdapter(context)?.isEnabled ?: false
        return if (isEnabled) DeviceState.BluetoothEnabled.value
        else DeviceState.BluetoothDisabled.value
    }

    /** 특정 컴포넌트의 퍼미션 상태를 반환합니다. (캐시 경유) */
    fun getPermissionState(component: MonitoredComponent): Int? {
        return try {
            // Guava does not cache a null from the loader and throws instead; the catch turns
            // that, and any query failure, into null, so missing permissions are re-queried on
            // every call.
            permissionCache[component]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 개별 컴포넌트의 상태를 쿼리합니다.
     *
     * 권한 항목은 권한이 없으면 null을 반환합니다.
     */
    private fun queryState(component: MonitoredComponent): Int? {
        return when (component) {
            MonitoredComponent.LocationState -> queryLocationState()
            MonitoredComponent.BluetoothState -> queryBluetoothState()
            MonitoredComponent.WifiState -> {
                val wm = context.getSystemService(android.content.Context.WIFI_SERVICE) as android.net.wifi.WifiManager
                if (wm.isWifiEnabled) DeviceState.WifiEnabled.value else DeviceState.WifiDisabled.value
            }
            MonitoredComponent.LocationPermission -> getLocationPermissionCode()
            MonitoredComponent.WifiPermission -> {
                // A missing permission gives null, the same value getPermissionState returns on
                // failure.
                if (PermissionChecks.hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE))
                    PermissionCode.WifiPermitted.code
                else null
            }
            MonitoredComponent.BluetoothPermission -> {
                if (PermissionChecks.hasPermission(context, android.Manifest.permission.BLUETOOTH))
                    PermissionCode.BluetoothPermitted.code
                else null
            }
            MonitoredComponent.ActivityRecognitionPermission -> {
                if (PermissionChecks.hasPermission(context, android.Manifest.permission.ACTIVITY_RECOGNITION))
                    PermissionCode.ActivityRecognitionPermitted.code
                else null
            }
            else -> null
        }
    }

    /** 현재 로케일 문자열 (예: "ko_KR"). */
    fun getLocaleCode(): String {
        val language = java.util.Locale.getDefault().language
        val country = java.util.Locale.getDefault().country
        // "ko" and "KR" give "ko_KR"; an empty country gives "ko_".
        return "$language" + "_$country"
    }

    /** 동의한 ID(1000~1004) 목록 반환. */
    fun getConsentedIds(): List<Int> {
        // Only ids 1000 to 1004 are checked; consent stored under any other id is never listed.
        return (1000..1004).filter { getConsent(it) }
    }

    /** 현재 이 기기에 지정된 동의 ID 사용자 응답을 가져옵니다. */
    fun getConsent(id: Int): Boolean {
        // A missing key reads as false, so never-set or cleared consent looks the same as refused
        // consent.
        return KettleSdk.shared.getPrefs().getBoolean("$KEY_PREFIX_CONSENT$id", false)
    }

    /** 동의 상태를 SDK 내부 Prefs에 저장합니다. */
    fun setConsent(id: Int, value: Boolean) {
        KettleSdk.shared
                .getPrefs()
                .edit()
                .apply {
                    putBoolean("$KEY_PREFIX_CONSENT$id", value)
                    apply()
                }
    }

    /** 저장된 동의 상태를 삭제합니다. */
    fun clearConsent(id: Int) {
        KettleSdk.shared
                .getPrefs()
                .edit()
                .apply {
                    remove("$KEY_PREFIX_CONSENT$id")
                    apply()
                }
    }

    // ── [현재 디바이스 상태 스냅샷] ────────────────────────────────────────────────────────

    /** 앱 알림이 켜져 있는지 반환합니다. Android 8.0 이상에서는 차단되지 않은 채널이 하나라도 있어야 true. */
    fun areNotificationsEnabled(): Boolean {
        // 먼저 앱 레벨 알림 자체가 켜져 있는지 확인
        val notificationManagerCompat =
                NotificationManagerCompat.from(KettleSdk.shared.context)
        if (!notificationManagerCompat.areNotificationsEnabled()) return false

        // Android 8.0(Oreo) 이상: 채널(및 Android 9 이상에서는 채널 그룹)이 차단되지 않아야 함
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = notificationManagerCompat.getNotificationChannels()
            // With no channels this returns false, so notifications count as off on Oreo and later
            // even when enabled at app level.
            return channels.any { channel ->
                val isChannelOn = channel.importance != NotificationManager.IMPORTANCE_NONE
                isChannelOn &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                                channel.group?.let { notificationManagerCompat.getNotificationChannelGroup(it) }?.isBlocked != true)
            }
        }

        // Below Oreo the app-level check alone decides.
        return true
    }

    /**
     * 시스템 배터리 잔량.
     *
     * @return 배터리 잔량(%).
     */
    fun getBatteryLevel(): Int {
        val bm = context.getSystemService(android.content.Context.BATTERY_SERVICE) as BatteryManager
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }
}
