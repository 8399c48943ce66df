/*
 * Converts the permissions model to and from its protobuf form, encoding each permission string as
 * UTF-8 bytes and decoding the bytes back.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter
import io.appmetrica.analytics.remotepermissions.impl.a as PermissionsConfig
import io.appmetrica.analytics.remotepermissions.impl.f as PermissionsProto

class PermissionsConverter : ProtobufConverter<PermissionsConfig, PermissionsProto> {

    override fun fromModel(value: PermissionsConfig): PermissionsProto =
        PermissionsProto().also {
            // Each element is cast to String, so the model's entries must be strings.
            it.a = value.a.map { (it as String).toByteArray(Charsets.UTF_8) }.toTypedArray()
        }

    override fun toModel(value: PermissionsProto): PermissionsConfig =
        PermissionsConfig(
            value.a?.map { String(it, Charsets.UTF_8) }?.toList()?.toSet()
                ?: emptySet<String>(),
        )
}
