/*
 * Converts UpdateDeviceTokenRequestDto to and from JSON with four keys. fromJson records in a bit
 * mask whether physical_address was seen. If it was, the constructor is called directly. Otherwise
 * the Kotlin defaults constructor is looked up by reflection, cached in constructorRef and invoked
 * with the mask, so the declared null default applies. toJson always writes all four keys.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpdateDeviceTokenRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpdateDeviceTokenRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fcm_token", "device_type",
      "physical_address", "api_key")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fcmToken")

  /**
   * This separate adapter lets physical_address hold JSON null, while the three required fields
   * reject null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "physicalAddress")

  @Volatile
  private var constructorRef: Constructor<UpdateDeviceTokenRequestDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("UpdateDeviceTokenRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): UpdateDeviceTokenRequestDto {
    var fcmToken: String? = null
    var deviceType: String? = null
    var physicalAddress: String? = null
    var apiKey: String? = null
    // Every bit starts set, meaning "use the default". Bit 2 (value 4) belongs to physicalAddress,
    // the third constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key throws immediately, just as a missing key later
        // throws missingProperty.
        0 -> fcmToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fcmToken",
            "fcm_token", reader)
        1 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
            "device_type", reader)
        2 -> {
          physicalAddress = nullableStringAdapter.fromJson(reader)
          // Clearing bit 2 turns -1 into 0xfffffffb and marks physicalAddress as supplied, even
          // when its JSON value was null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: if physical_address appears, even as null, the mask equals 0xfffffffb and this
    // direct call runs. If the key is absent, the mask stays -1 and the reflective path below
    // runs.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdateDeviceTokenRequestDto(
          fcmToken = fcmToken ?: throw Util.missingProperty("fcmToken", "fcm_token", reader),
          deviceType = deviceType ?: throw Util.missingProperty("deviceType", "device_type",
              reader),
          physicalAddress = physicalAddress,
          apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<UpdateDeviceTokenRequestDto> = this.constructorRef ?:
        UpdateDeviceTokenRequestDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup result is stored so that later calls skip getDeclaredConstructor.
        this.constructorRef = it
      }
    // Arguments follow the parameter order, then the mask and a null marker. Because bit 2 is set,
    // the null passed for physicalAddress is replaced by the declared default. Required fields
    // still throw missingProperty before the constructor is invoked.
    return localConstructor.newInstance(
        fcmToken ?: throw Util.missingProperty("fcmToken", "fcm_token", reader),
        deviceType ?: throw Util.missingProperty("deviceType", "device_type", reader),
        physicalAddress,
        apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UpdateDeviceTokenRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fcm_token")
    stringAdapter.toJson(writer, value_.fcmToken)
    writer.name("device_type")
    stringAdapter.toJson(writer, value_.deviceType)
    writer.name("physical_address")
    // physical_address is written even when null, through the nullable adapter, so it appears as
    // JSON null instead of being left out.
    nullableStringAdapter.toJson(writer, value_.physicalAddress)
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.endObject()
  }
}
