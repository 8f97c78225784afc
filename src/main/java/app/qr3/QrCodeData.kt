package app.qr3

import com.zallador.idport.base.SignedRecord

class QrCodeData @Throws(Exception::class) constructor(rawQrData: String,
                      integrityKey: String
) : SignedRecord(rawQrData, integrityKey) {

  lateinit var segment3: String
  lateinit var segment4: String
  lateinit var segment5: String
  lateinit var segment6: String
  lateinit var segment7: String

  /**
   * Reads entries 3 to 7 of fields, so it needs at least eight entries; the segments stay
   * uninitialised until this runs.
   */
  override fun parsePayload(payload: String) {
    segment3 = fields[3]
    segment4 = fields[4]
    segment5 = fields[5]
    segment6 = fields[6]
    segment7 = fields[7]
  }
}
