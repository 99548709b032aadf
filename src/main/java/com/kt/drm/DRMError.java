/*
 * Maps 32-bit integer error codes to named constants and tags each with a DRMErrorGroup category.
 * A caller holding a raw int passes it to getDRMError to get the matching constant, then calls
 * getDRMErrorGroup for a coarse category or toInt for the raw value again. Each constant holds two
 * final fields set once by the constructor, and nothing else in the type can change, so the three
 * calls need no set order. Codes are laid out in blocks whose names share a prefix, such as
 * 0xf00002xx for certificate errors. The category is given per constant, though, and is never
 * worked out from those bits.
 */
package com.kt.drm;

/**
 * The declaration order of the constants matters: values() yields them in this order, and
 * getDRMError returns the first constant whose code matches. Moving a constant can change which of
 * two constants with the same code is found. It also shifts every later ordinal().
 */
public enum DRMError {
	/**
	 * The only constant whose code is zero or positive, and the only one in ECD_None. Passing 0 to
	 * getDRMError returns this constant.
	 */
	DRM_SUCCESS(0, DRMErrorGroup.ECD_None),
	/**
	 * A hex int literal with bit 31 set is negative in Java, so this code is -268435456 as an int.
	 * Every code from here down to ERR_UNKNOWN is negative, which makes a sign test on toInt()
	 * enough to tell DRM_SUCCESS from any other constant.
	 */
	ERR_PLATFORM_INTERNAL_ERROR(0xf0000000, DRMErrorGroup.ECD_System),
	ERR_PLATFORM_INVALID_PARAMETER(0xf0000001, DRMErrorGroup.ECD_System),
	ERR_PLATFORM_INSUFFICIENT_MEMORY(0xf0000002, DRMErrorGroup.ECD_System),
	ERR_PLATFORM_NO_ROOT_PATH(0xf0000003, DRMErrorGroup.ECD_System),
	ERR_PLATFORM_CANNOT_CREATE_FILE(0xf0000004, DRMErrorGroup.ECD_FilePermission),
	ERR_PLATFORM_CANNOT_DELETE_FILE(0xf0000005, DRMErrorGroup.ECD_FilePermission),
	ERR_PLATFORM_CANNOT_CREATE_DIRECTORY(0xf0000006, DRMErrorGroup.ECD_FilePermission),
	ERR_PLATFORM_CANNOT_DELETE_DIRECTORY(0xf0000007, DRMErrorGroup.ECD_FilePermission),
	ERR_PLATFORM_UNSUPPORT(0xf0000008, DRMErrorGroup.ECD_System),
	
	/**
	 * This block holds only 0xf0000102. A lookup of 0xf0000100 or 0xf0000101 falls through to
	 * ERR_UNKNOWN.
	 */
	ERR_CONFIG_UNSUPPORTED_PRESET(0xf0000102, DRMErrorGroup.ECD_System),

	/**
	 * The certificate block runs 0xf0000200 to 0xf000020a without gaps but mixes three groups.
	 * Storage failures (CANNOT_CREATE_FILE, CANNOT_STORE, CANNOT_DELETE) are ECD_FilePermission,
	 * the internal and invalid-operation errors are ECD_System, and the rest are ECD_UserAuth.
	 */
	ERR_CERTIFICATE_INTERNAL_ERROR(  0xf0000200, DRMErrorGroup.ECD_System),
	ERR_CERTIFICATE_INVALID_CERTIFICATE(0xf0000201, DRMErrorGroup.ECD_UserAuth),
	ERR_CERTIFICATE_INVALID_CERTIFICATE_ID(0xf0000202, DRMErrorGroup.ECD_UserAuth),
	ERR_CERTIFICATE_CANNOT_CREATE_FILE(0xf0000203, DRMErrorGroup.ECD_FilePermission),
	ERR_CERTIFICATE_INVALID_OPERATION(0xf0000204, DRMErrorGroup.ECD_System),
	ERR_CERTIFICATE_NOT_FOUND(0xf0000205, DRMErrorGroup.ECD_UserAuth),
	ERR_CERTIFICATE_VERIFICATION_FAILURE(0xf0000206, DRMErrorGroup.ECD_UserAuth),
	ERR_CERTIFICATE_CANNOT_STORE(0xf0000207, DRMErrorGroup.ECD_FilePermission),
	ERR_CERTIFICATE_CANNOT_DELETE(0xf0000208, DRMErrorGroup.ECD_FilePermission),
	ERR_CERTIFICATE_CANNOT_GET(0xf0000209, DRMErrorGroup.ECD_UserAuth),
	ERR_CERTIFICATE_SIGNATURE_VERIFACATION_FAIL(0xf000020a, DRMErrorGroup.ECD_UserAuth),

	/**
	 * The CRYPTOGRYPTHY spelling is part of the constant names, so any code that refers to them
	 * must use it exactly as written. All three are ECD_System.
	 */
	ERR_CRYPTOGRYPTHY_INTERNAL_ERROR(0xf0000300, DRMErrorGroup.ECD_System),
	ERR_CRYPTOGRYPTHY_INVALID_PARAMETER(0xf0000301, DRMErrorGroup.ECD_System),
	ERR_CRYPTOGRYPTHY_UNSUPPORT(0xf0000302, DRMErrorGroup.ECD_System),

	/**
	 * Every XML constant, 0xf0000400 to 0xf0000406, is ECD_System. A group check therefore cannot
	 * tell a parse failure apart from a memory shortage; that needs the constant itself.
	 */
	ERR_XML_INTERNAL_ERROR(0xf0000400, DRMErrorGroup.ECD_System),
	ERR_XML_TOO_LARGE_TO_DUMP(0xf0000401, DRMErrorGroup.ECD_System),
	ERR_XML_CANNOT_DUMP(0xf0000402, DRMErrorGroup.ECD_System),
	ERR_XML_XML_INTEGRITY_ERROR(0xf0000403, DRMErrorGroup.ECD_System),
	ERR_XML_PARSE_ERROR(0xf0000404,	DRMErrorGroup.ECD_System),
	ERR_XML_UNSUPPORTED_SYNTAX(0xf0000405, DRMErrorGroup.ECD_System),
	ERR_XML_INSUFFICIENT_MEMORY(0xf0000406, DRMErrorGroup.ECD_System),

	/**
	 * Most decoder errors are ECD_System. OPEN_FAIL and CAN_NOT_WRITE are ECD_FilePermission,
	 * MALFORMED_FORMAT is ECD_FILE_WrongFormat, and CAN_NOT_READ_LICENSE is ECD_RO_NotExist, the
	 * same group as the license lookup failures further down.
	 */
	ERR_DECODER_INTERNAL_ERROR(0xf0000500, DRMErrorGroup.ECD_System),
	ERR_DECODER_INVALID_PARAMETER(  0xf0000501, DRMErrorGroup.ECD_System),
	ERR_DECODER_INSUFFICIENT_MEMORY(0xf0000502, DRMErrorGroup.ECD_System),
	ERR_DECODER_NOT_INIT(0xf0000503, DRMErrorGroup.ECD_System),
	ERR_DECODER_OPEN_FAIL(0xf0000504, DRMErrorGroup.ECD_FilePermission),
	ERR_DECODER_MALFORMED_FORMAT(0xf0000505, DRMErrorGroup.ECD_FILE_WrongFormat),
	ERR_DECODER_CAN_NOT_WRITE(0xf0000506, DRMErrorGroup.ECD_FilePermission),
	ERR_DECODER_FILE_IS_NOT_OPENED(0xf0000507, DRMErrorGroup.ECD_System),
	ERR_DECODER_CAN_NOT_SET_CURRENT_POSITION(0xf0000508, DRMErrorGroup.ECD_System),
	ERR_DECODER_NOT_ENOUGH_INPUT_MEMORY(0xf0000509, DRMErrorGroup.ECD_System),
	/**
	 * Grouping this with ERR_LICENSE_NOT_FOUND and ERR_LICENSE_EXPIRED means a caller that
	 * branches on ECD_RO_NotExist handles all three in the same way.
	 */
	ERR_DECODER_CAN_NOT_READ_LICENSE(0xf000050a, DRMErrorGroup.ECD_RO_NotExist),

	/**
	 * The ROAP codes run 0xf0000600 to 0xf000060a and then resume at 0xf000061b. No constant
	 * carries 0xf000060b through 0xf000061a, so getDRMError maps any of them to ERR_UNKNOWN.
	 */
	ERR_ROAP_INTERNAL_ERROR(    0xf0000600, DRMErrorGroup.ECD_System),
	ERR_ROAP_VERIFACATION_ERROR(    0xf0000601, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_MESSAGE_LOADING_ERROR( 0xf0000602, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_UNSUPPORTED_AUTH_METHOD(0xf0000603, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_INTEGRITY_ERROR(0xf0000604, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_FAIL_SIGNING(  0xf0000605, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_MALFORMED_REQUEST( 0xf0000606, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_WRONG_PROCEDURE(  0xf0000607, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_WRONG_PROCEDURE_NET_LOOPING(   0xf0000608, DRMErrorGroup.ECD_Message_WrongFormat),
	/**
	 * Unlike its neighbours in this block, which are ECD_Message_WrongFormat apart from the
	 * internal error, this one is ECD_System, as is UNSUPPORTED_FUNCTION below.
	 */
	ERR_ROAP_DEVICE_IS_NOT_INSTALLED(0xf0000609, DRMErrorGroup.ECD_System),
	ERR_ROAP_UNSUPPORTED_FUNCTION(  0xf000060a, DRMErrorGroup.ECD_System),
	ERR_ROAP_WRONG_MESSAGE_OPTION_DEPENDENCY( 0xf000061b, DRMErrorGroup.ECD_Message_WrongFormat),	// Local option does not support the message because of the specified option of incoming message.
	/**
	 * One of only two constants in ECD_Time, along with ERR_LICENSE_DEVICE_TIME_NOT_CORRECT.
	 * ERR_ROAP_SERVER_DEVICETIMEERROR is placed in ECD_Message_WrongFormat, so a check for
	 * ECD_Time does not catch it.
	 */
	ERR_ROAP_DEVICE_TIME_NOT_CORRECT( 0xf000061c, DRMErrorGroup.ECD_Time),


	/**
	 * These 0xf00007xx codes are separate from the ERR_ROAP_SERVER_CMP_ERROR_ constants at
	 * 0xf0000fxx; the two sets share no values. Here the internal and memory errors are ECD_System
	 * and all other entries are ECD_Message_WrongFormat.
	 */
	ERR_CMP_INTERNAL_ERROR(     0xf0000700, DRMErrorGroup.ECD_System),
	ERR_CMP_INSUFFCIENT_MEMORY( 0xf0000701, DRMErrorGroup.ECD_System),
	ERR_CMP_SESSION_FAULT(      0xf0000702, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_CMP_MESSAGE_PARSE_ERROR(0xf0000703, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_CMP_CERTIFICATE_TOO_LARGE(  0xf0000704, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_CMP_INVALID_MESSAGE(        0xf0000705, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_CMP_MESSAGE_TOO_LARGE(      0xf0000706, DRMErrorGroup.ECD_Message_WrongFormat),

	/**
	 * The license block is contiguous from 0xf0000800 to 0xf0000819. Its RI-context and
	 * domain-context entries follow the same pattern: init is ECD_System, parse is
	 * ECD_FILE_WrongFormat, store and delete are ECD_FilePermission, and get is ECD_UserAuth.
	 */
	ERR_LICENSE_INTERNAL_ERROR(0xf0000800, DRMErrorGroup.ECD_System),
	ERR_LICENSE_INVALID_PARAMETER(0xf0000801, DRMErrorGroup.ECD_System),
	ERR_LICENSE_NOT_INITIALIZED(0xf0000802, DRMErrorGroup.ECD_System),
	ERR_LICENSE_DB_OPERATION_FAULT(0xf0000803, DRMErrorGroup.ECD_System),
	ERR_LICENSE_CANNOT_INIT_RO_INFO(0xf0000804, DRMErrorGroup.ECD_System),
	ERR_LICENSE_CANNOT_PARSE_RO_INFO(0xf0000805, DRMErrorGroup.ECD_FILE_WrongFormat),
	ERR_LICENSE_CANNOT_STORE_RO_INFO(0xf0000806, DRMErrorGroup.ECD_FilePermission),
	ERR_LICENSE_CANNOT_DELETE_RO_INFO(0xf0000807, DRMErrorGroup.ECD_FilePermission),
	/**
	 * Getting RO info is ECD_RO_NotExist, whereas getting RI or domain context is ECD_UserAuth.
	 * The same kind of failure therefore lands in different groups depending on what was read.
	 */
	ERR_LICENSE_CANNOT_GET_RO_INFO(0xf0000808, DRMErrorGroup.ECD_RO_NotExist),
	ERR_LICENSE_CANNOT_INIT_RI_CONTEXT(0xf0000809, DRMErrorGroup.ECD_System),
	ERR_LICENSE_CANNOT_PARSE_RI_CONTEXT(0xf000080a, DRMErrorGroup.ECD_FILE_WrongFormat),
	ERR_LICENSE_CANNOT_STORE_RI_CONTEXT(0xf000080b, DRMErrorGroup.ECD_FilePermission),
	ERR_LICENSE_CANNOT_DELETE_RI_CONTEXT(0xf000080c, DRMErrorGroup.ECD_FilePermission),
	ERR_LICENSE_CANNOT_GET_RI_CONTEXT(0xf000080d, DRMErrorGroup.ECD_UserAuth),
	ERR_LICENSE_CANNOT_INIT_DOMAIN_CONTEXT(0xf000080e, DRMErrorGroup.ECD_System),
	ERR_LICENSE_CANNOT_PARSE_DOMAIN_CONTEXT(0xf000080f, DRMErrorGroup.ECD_FILE_WrongFormat),
	ERR_LICENSE_CANNOT_STORE_DOMAIN_CONTEXT(0xf0000810, DRMErrorGroup.ECD_FilePermission),
	ERR_LICENSE_CANNOT_DELETE_DOMAIN_CONTEXT(0xf0000811, DRMErrorGroup.ECD_FilePermission),
	ERR_LICENSE_CANNOT_GET_DOMAIN_CONTEXT(0xf0000812, DRMErrorGroup.ECD_UserAuth),
	ERR_LICENSE_CANNOT_GET_PROPERTY_VALUE(0xf0000813, DRMErrorGroup.ECD_UserAuth),
	ERR_LICENSE_INVALIDE_PROPERTY_VALUE(0xf0000814, DRMErrorGroup.ECD_UserAuth),
	ERR_LICENSE_DOMAINCONTEXT_EXPIRED( 0xf0000815, DRMErrorGroup.ECD_UserAuth),
	ERR_LICENSE_MALFORMED_RO( 0xf0000816, DRMErrorGroup.ECD_FILE_WrongFormat),
	ERR_LICENSE_NOT_FOUND( 0xf0000817, DRMErrorGroup.ECD_RO_NotExist),		// Rights Object (RO) is not found
	/**
	 * NOT_FOUND and EXPIRED share ECD_RO_NotExist, so getDRMErrorGroup returns the same value for
	 * both. Only a compare against the constant separates a missing object from an expired one.
	 */
	ERR_LICENSE_EXPIRED(0xf0000818, DRMErrorGroup.ECD_RO_NotExist),	// Rights Object (RO) is found, but it is expired.
	ERR_LICENSE_DEVICE_TIME_NOT_CORRECT(0xf0000819, DRMErrorGroup.ECD_Time),

	/**
	 * This block starts at 0xf0000901, not 0xf0000900. A lookup of 0xf0000900 yields ERR_UNKNOWN.
	 */
	ERR_MEMORYMANAGER_INTERNAL_ERROR( 0xf0000901, DRMErrorGroup.ECD_System),
	ERR_MEMORYMANAGER_INVALID_PARAMETER( 0xf0000902, DRMErrorGroup.ECD_System),

	/**
	 * The 0xf0000axx range is shared by the PACKAGER and IOPCONNECTION constants, and their codes
	 * are interleaved rather than in separate runs. Every constant in the range is ECD_Packager,
	 * so the group alone does not say which of the two sets an error belongs to.
	 */
	ERR_PACKAGER_INTERNAL_ERROR( 0xf0000a00, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_INVALID_PARAMETER( 0xf0000a01, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_INIT( 0xf0000a02, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_NOT_INIT( 0xf0000a03, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_SOURCE_FILE_OPEN( 0xf0000a04, DRMErrorGroup.ECD_Packager),
	/**
	 * This code, 0xf0000a18, is also given to ERR_IOPCONNECTION_BATCH_INFO_CONTENT_COUNT further
	 * down. Since this constant is declared first, getDRMError(0xf0000a18) always returns
	 * ERR_PACKAGER_TARGET_FILE_OPEN.
	 */
	ERR_PACKAGER_TARGET_FILE_OPEN( 0xf0000a18, DRMErrorGroup.ECD_Packager),

	/**
	 * The IOPCONNECTION codes are not in declaration order by value. For example, SET_CONTENT_HASH
	 * at 0xf0000a0a follows ASK_CEK at 0xf0000a13. Lookup compares exact values, so the order only
	 * matters when two constants share a code.
	 */
	ERR_IOPCONNECTION_INVALID_PARAMETER( 0xf0000a05, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_CONNECTION( 0xf0000a06, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_SEND( 0xf0000a07, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_REVC( 0xf0000a08, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_GET_CEK( 0xf0000a09, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_EXIST_CEK( 0xf0000a12, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_ASK_CEK( 0xf0000a13, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_SET_CONTENT_HASH( 0xf0000a0a, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_GET_BATCH_INFO( 0xf0000a14, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_SET_BATCH_RESULT( 0xf0000a15, DRMErrorGroup.ECD_Packager),

	/**
	 * The BATCH_INFO codes run 0xf0000a16, then 0xf0000a18 through 0xf0000a1e. No constant has
	 * 0xf0000a1f, so that value maps to ERR_UNKNOWN.
	 */
	ERR_IOPCONNECTION_BATCH_INFO( 0xf0000a16, DRMErrorGroup.ECD_Packager),
	/**
	 * getDRMError never returns this constant, because ERR_PACKAGER_TARGET_FILE_OPEN has the same
	 * code and comes earlier in values(). Its toInt() still gives 0xf0000a18, so code that wants
	 * to detect it must compare against the constant, not the looked-up result.
	 */
	ERR_IOPCONNECTION_BATCH_INFO_CONTENT_COUNT( 0xf0000a18, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_MIME_TYPE( 0xf0000a19, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_ENC_METHOD( 0xf0000a1a, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_INPUT_PATH( 0xf0000a1b, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_OUTPUT_PATH( 0xf0000a1c, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_TITLE( 0xf0000a1d, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_DESCRIPTION( 0xf0000a1e, DRMErrorGroup.ECD_Packager),

	/**
	 * These three follow after a skipped 0xf0000a1f and use 0xf0000a20 to 0xf0000a22. They are
	 * still ECD_Packager.
	 */
	ERR_IOPCONNECTION_BATCH_INFO_CONTENT_COUNT_MIME_TYPE_MATCH( 0xf0000a20, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_CONTENT_COUNT_ENC_METHOD_MATCH( 0xf0000a21, DRMErrorGroup.ECD_Packager),
	ERR_IOPCONNECTION_BATCH_INFO_CONTENT_COUNT_INPUT_PATH_MATCH( 0xf0000a22, DRMErrorGroup.ECD_Packager),

	/**
	 * The DCF and PDCF codes, 0xf0000a0b to 0xf0000a0e, fill the space between
	 * IOPCONNECTION_SET_CONTENT_HASH at 0xf0000a0a and the VERIFY codes at 0xf0000a10.
	 */
	ERR_PACKAGER_DCF_MAKE_CONTAINER( 0xf0000a0b, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_DCF_WRITE_CONTENT( 0xf0000a0c, DRMErrorGroup.ECD_Packager),

	ERR_PACKAGER_PDCF_MAKE_OMADRMBOXS( 0xf0000a0d, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_PDCF_WRITE_CONTENT( 0xf0000a0e, DRMErrorGroup.ECD_Packager),

	/**
	 * No constant has 0xf0000a0f, so that value becomes ERR_UNKNOWN even though the codes on both
	 * sides of it belong to this block.
	 */
	ERR_PACKAGER_VERIFY( 0xf0000a10, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_VERIFY_FILE_OPEN( 0xf0000a11, DRMErrorGroup.ECD_Packager),

	/**
	 * 0xf0000a17 sits between IOPCONNECTION_BATCH_INFO at 0xf0000a16 and the shared 0xf0000a18.
	 */
	ERR_PACKAGER_LOG_FILE_OPEN( 0xf0000a17, DRMErrorGroup.ECD_Packager),

	/**
	 * 0xf0000a23 has no constant, so getDRMError maps it to ERR_UNKNOWN. The packager range ends
	 * here at 0xf0000a25.
	 */
	ERR_PACKAGER_VERIFY_META( 0xf0000a24, DRMErrorGroup.ECD_Packager),
	ERR_PACKAGER_PROPERTIES_FILE_NOT_FOUND( 0xf0000a25, DRMErrorGroup.ECD_Packager),

	/**
	 * The service block runs 0xf0000b00 to 0xf0000b09. The message and HTTP-response errors are
	 * ECD_Message_WrongFormat, NOT_CONNECTED_3G is ECD_Network, and the rest, including both
	 * upgrade cases, are ECD_System.
	 */
	ERR_SERVICE_INTERNAL_ERROR( 0xf0000b00, DRMErrorGroup.ECD_System),
	ERR_SERVICE_INVALID_PARAMETER( 0xf0000b01, DRMErrorGroup.ECD_System),
	ERR_SERVICE_INSUFFICIENT_MEMORY( 0xf0000b02, DRMErrorGroup.ECD_System),
	ERR_SERVICE_INVALID_MESSAGE( 0xf0000b03, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_SERVICE_UNHANDLED_HTTP_RESPONSE( 0xf0000b04, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_SERVICE_INVALID_VERSION_MESSAGE( 0xf0000b05, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_SERVICE_NEED_UPGRADE_CLIENT( 0xf0000b06, DRMErrorGroup.ECD_System),
	ERR_SERVICE_NEED_UPGRADE_SERVER( 0xf0000b07, DRMErrorGroup.ECD_System),
	/**
	 * One of only two constants in ECD_Network; the other is ERR_SERVICE_NETWORK_ERROR.
	 */
	ERR_SERVICE_NOT_CONNECTED_3G( 0xf0000b08, DRMErrorGroup.ECD_Network),
	ERR_SERVICE_SERVICE_SERVER_UPGRADING( 0xf0000b09, DRMErrorGroup.ECD_System),


	/**
	 * This is the only constant in the 0xf0000cxx range, and it starts at 0xf0000c01, so
	 * 0xf0000c00 yields ERR_UNKNOWN.
	 */
	ERR_SERVICE_NETWORK_ERROR( 0xf0000c01, DRMErrorGroup.ECD_Network),

	/**
	 * The 0xf0000exx block runs contiguously from 0xf0000e00 to 0xf0000e19, and every entry is
	 * ECD_Message_WrongFormat. A group check thus treats a denied-access reply the same as a
	 * malformed one.
	 */
	ERR_ROAP_SERVER( 0xf0000e00, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_ABORT( 0xf0000e01, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_NOTSUPPORTED( 0xf0000e02, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_ACCESSDENIDE( 0xf0000e03, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_NOTFOUND( 0xf0000e04, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_MALFORMEDREQUEST( 0xf0000e05, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_UNKNOUWNCRITICALEXTENSION( 0xf0000e06, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_UNSUPPORTEDVERSION( 0xf0000e07, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_UNSUPPORTEDALGORITHM( 0xf0000e08, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_NOCERTIFICATECHAIN( 0xf0000e09, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_INVALIDCERTIFICATECHAIN( 0xf0000e0a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_TRUSTEDROOTCERTIFICATENOTPRESENT( 0xf0000e0b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_SIGNATUREERROR( 0xf0000e0c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_DEVICETIMEERROR( 0xf0000e0d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_NOTREGISTERED( 0xf0000e0e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_INVALIDDCFHASH( 0xf0000e0f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_INVALIDDOMAIN( 0xf0000e10, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_DOMAINFULL( 0xf0000e11, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_DOMAINACCESSDENIED( 0xf0000e12, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_RIGHTSEXPIRED( 0xf0000e13, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_TRIGGEREXPIREDORINVALID( 0xf0000e14, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_UNABLETODECRYPTMETERINGREPORT( 0xf0000e15, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_UNABLETOVALIDATEMETERINGREPORTMAC( 0xf0000e16, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_MALFORMEDMETERINGREPORT( 0xf0000e17, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_UNKNOWNUPLOADEDRO( 0xf0000e18, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_INVALIDUPLOADEDRO( 0xf0000e19, DRMErrorGroup.ECD_Message_WrongFormat),

	/**
	 * In the ERR_ROAP_SERVER_CMP_ERROR_ run, the numeric suffix of each name equals the low byte
	 * of its code in hex. For example, _09 is 0xf0000f09 and _1A is 0xf0000f1a, so the constant
	 * for a given low byte can be found by name.
	 */
	ERR_ROAP_SERVER_CMP_ERROR_00( 0xf0000f00, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_01( 0xf0000f01, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_02( 0xf0000f02, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_03( 0xf0000f03, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_04( 0xf0000f04, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_05( 0xf0000f05, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_06( 0xf0000f06, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_07( 0xf0000f07, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_08( 0xf0000f08, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_09( 0xf0000f09, DRMErrorGroup.ECD_Message_WrongFormat),
	/**
	 * From 0xf0000f0a to 0xf0000f11 the numeric suffixes give way to descriptive names, but the
	 * codes stay in sequence. The byte-to-name rule above therefore does not hold for these eight.
	 */
	ERR_ROAP_SERVER_CMP_ERROR_MALFORMED_REQUEST( 0xf0000f0a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_NOT_DEFINED_ERROR( 0xf0000f0b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_INVALID_CRYPTO_DATA( 0xf0000f0c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_NOT_FOUND_USER_INFO( 0xf0000f0d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_NOT_CONNECTED_CA( 0xf0000f0e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_FAIL_CHECK_AUTH_INFORMATION( 0xf0000f0f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_NOT_DEFINED_SERIAL( 0xf0000f10, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_NOT_FOUND_COOKIES( 0xf0000f11, DRMErrorGroup.ECD_Message_WrongFormat),
	/**
	 * The numeric suffixes resume at 12 and continue without gaps up to FF. Together with the
	 * earlier entries, every code from 0xf0000f00 to 0xf0000fff has a constant, so no value in
	 * that range maps to ERR_UNKNOWN.
	 */
	ERR_ROAP_SERVER_CMP_ERROR_12( 0xf0000f12, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_13( 0xf0000f13, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_14( 0xf0000f14, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_15( 0xf0000f15, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_16( 0xf0000f16, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_17( 0xf0000f17, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_18( 0xf0000f18, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_19( 0xf0000f19, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_1A( 0xf0000f1a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_1B( 0xf0000f1b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_1C( 0xf0000f1c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_1D( 0xf0000f1d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_1E( 0xf0000f1e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_1F( 0xf0000f1f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_20( 0xf0000f20, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_21( 0xf0000f21, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_22( 0xf0000f22, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_23( 0xf0000f23, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_24( 0xf0000f24, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_25( 0xf0000f25, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_26( 0xf0000f26, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_27( 0xf0000f27, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_28( 0xf0000f28, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_29( 0xf0000f29, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_2A( 0xf0000f2a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_2B( 0xf0000f2b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_2C( 0xf0000f2c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_2D( 0xf0000f2d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_2E( 0xf0000f2e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_2F( 0xf0000f2f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_30( 0xf0000f30, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_31( 0xf0000f31, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_32( 0xf0000f32, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_33( 0xf0000f33, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_34( 0xf0000f34, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_35( 0xf0000f35, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_36( 0xf0000f36, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_37( 0xf0000f37, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_38( 0xf0000f38, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_39( 0xf0000f39, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_3A( 0xf0000f3a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_3B( 0xf0000f3b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_3C( 0xf0000f3c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_3D( 0xf0000f3d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_3E( 0xf0000f3e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_3F( 0xf0000f3f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_40( 0xf0000f40, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_41( 0xf0000f41, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_42( 0xf0000f42, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_43( 0xf0000f43, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_44( 0xf0000f44, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_45( 0xf0000f45, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_46( 0xf0000f46, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_47( 0xf0000f47, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_48( 0xf0000f48, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_49( 0xf0000f49, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_4A( 0xf0000f4a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_4B( 0xf0000f4b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_4C( 0xf0000f4c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_4D( 0xf0000f4d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_4E( 0xf0000f4e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_4F( 0xf0000f4f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_50( 0xf0000f50, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_51( 0xf0000f51, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_52( 0xf0000f52, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_53( 0xf0000f53, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_54( 0xf0000f54, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_55( 0xf0000f55, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_56( 0xf0000f56, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_57( 0xf0000f57, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_58( 0xf0000f58, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_59( 0xf0000f59, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_5A( 0xf0000f5a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_5B( 0xf0000f5b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_5C( 0xf0000f5c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_5D( 0xf0000f5d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_5E( 0xf0000f5e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_5F( 0xf0000f5f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_60( 0xf0000f60, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_61( 0xf0000f61, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_62( 0xf0000f62, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_63( 0xf0000f63, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_64( 0xf0000f64, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_65( 0xf0000f65, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_66( 0xf0000f66, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_67( 0xf0000f67, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_68( 0xf0000f68, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_69( 0xf0000f69, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_6A( 0xf0000f6a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_6B( 0xf0000f6b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_6C( 0xf0000f6c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_6D( 0xf0000f6d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_6E( 0xf0000f6e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_6F( 0xf0000f6f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_70( 0xf0000f70, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_71( 0xf0000f71, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_72( 0xf0000f72, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_73( 0xf0000f73, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_74( 0xf0000f74, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_75( 0xf0000f75, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_76( 0xf0000f76, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_77( 0xf0000f77, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_78( 0xf0000f78, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_79( 0xf0000f79, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_7A( 0xf0000f7a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_7B( 0xf0000f7b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_7C( 0xf0000f7c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_7D( 0xf0000f7d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_7E( 0xf0000f7e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_7F( 0xf0000f7f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_80( 0xf0000f80, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_81( 0xf0000f81, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_82( 0xf0000f82, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_83( 0xf0000f83, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_84( 0xf0000f84, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_85( 0xf0000f85, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_86( 0xf0000f86, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_87( 0xf0000f87, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_88( 0xf0000f88, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_89( 0xf0000f89, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_8A( 0xf0000f8a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_8B( 0xf0000f8b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_8C( 0xf0000f8c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_8D( 0xf0000f8d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_8E( 0xf0000f8e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_8F( 0xf0000f8f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_90( 0xf0000f90, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_91( 0xf0000f91, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_92( 0xf0000f92, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_93( 0xf0000f93, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_94( 0xf0000f94, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_95( 0xf0000f95, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_96( 0xf0000f96, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_97( 0xf0000f97, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_98( 0xf0000f98, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_99( 0xf0000f99, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_9A( 0xf0000f9a, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_9B( 0xf0000f9b, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_9C( 0xf0000f9c, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_9D( 0xf0000f9d, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_9E( 0xf0000f9e, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_9F( 0xf0000f9f, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A0( 0xf0000fa0, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A1( 0xf0000fa1, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A2( 0xf0000fa2, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A3( 0xf0000fa3, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A4( 0xf0000fa4, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A5( 0xf0000fa5, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A6( 0xf0000fa6, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A7( 0xf0000fa7, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A8( 0xf0000fa8, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_A9( 0xf0000fa9, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_AA( 0xf0000faa, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_AB( 0xf0000fab, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_AC( 0xf0000fac, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_AD( 0xf0000fad, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_AE( 0xf0000fae, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_AF( 0xf0000faf, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B0( 0xf0000fb0, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B1( 0xf0000fb1, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B2( 0xf0000fb2, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B3( 0xf0000fb3, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B4( 0xf0000fb4, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B5( 0xf0000fb5, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B6( 0xf0000fb6, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B7( 0xf0000fb7, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B8( 0xf0000fb8, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_B9( 0xf0000fb9, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_BA( 0xf0000fba, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_BB( 0xf0000fbb, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_BC( 0xf0000fbc, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_BD( 0xf0000fbd, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_BE( 0xf0000fbe, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_BF( 0xf0000fbf, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C0( 0xf0000fc0, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C1( 0xf0000fc1, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C2( 0xf0000fc2, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C3( 0xf0000fc3, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C4( 0xf0000fc4, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C5( 0xf0000fc5, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C6( 0xf0000fc6, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C7( 0xf0000fc7, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C8( 0xf0000fc8, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_C9( 0xf0000fc9, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_CA( 0xf0000fca, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_CB( 0xf0000fcb, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_CC( 0xf0000fcc, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_CD( 0xf0000fcd, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_CE( 0xf0000fce, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_CF( 0xf0000fcf, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D0( 0xf0000fd0, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D1( 0xf0000fd1, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D2( 0xf0000fd2, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D3( 0xf0000fd3, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D4( 0xf0000fd4, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D5( 0xf0000fd5, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D6( 0xf0000fd6, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D7( 0xf0000fd7, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D8( 0xf0000fd8, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_D9( 0xf0000fd9, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_DA( 0xf0000fda, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_DB( 0xf0000fdb, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_DC( 0xf0000fdc, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_DD( 0xf0000fdd, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_DE( 0xf0000fde, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_DF( 0xf0000fdf, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E0( 0xf0000fe0, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E1( 0xf0000fe1, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E2( 0xf0000fe2, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E3( 0xf0000fe3, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E4( 0xf0000fe4, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E5( 0xf0000fe5, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E6( 0xf0000fe6, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E7( 0xf0000fe7, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E8( 0xf0000fe8, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_E9( 0xf0000fe9, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_EA( 0xf0000fea, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_EB( 0xf0000feb, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_EC( 0xf0000fec, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_ED( 0xf0000fed, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_EE( 0xf0000fee, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_EF( 0xf0000fef, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F0( 0xf0000ff0, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F1( 0xf0000ff1, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F2( 0xf0000ff2, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F3( 0xf0000ff3, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F4( 0xf0000ff4, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F5( 0xf0000ff5, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F6( 0xf0000ff6, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F7( 0xf0000ff7, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F8( 0xf0000ff8, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_F9( 0xf0000ff9, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_FA( 0xf0000ffa, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_FB( 0xf0000ffb, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_FC( 0xf0000ffc, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_FD( 0xf0000ffd, DRMErrorGroup.ECD_Message_WrongFormat),
	ERR_ROAP_SERVER_CMP_ERROR_FE( 0xf0000ffe, DRMErrorGroup.ECD_Message_WrongFormat),
	/**
	 * getDRMError(0xf0000fff) returns this constant, not ERR_ROAP_SERVER_MAX, because it is
	 * declared first and both hold the same code.
	 */
	ERR_ROAP_SERVER_CMP_ERROR_FF( 0xf0000fff, DRMErrorGroup.ECD_Message_WrongFormat),

	/**
	 * This shares 0xf0000fff with ERR_ROAP_SERVER_CMP_ERROR_FF, so a lookup never returns it. As a
	 * bound it still works: every 0xf0000xxx code is negative, so a signed compare orders them the
	 * same way as their hex values, and toInt() gives the top of the range.
	 */
	ERR_ROAP_SERVER_MAX( 0xf0000fff, DRMErrorGroup.ECD_Message_WrongFormat),
	/**
	 * 0xFFFFFFFF is -1 as an int. getDRMError(-1) matches this constant directly, and any code
	 * with no match also returns it through the fallback. Its group, ECD_Unknown, is used by no
	 * other constant.
	 */
	ERR_UNKNOWN( 0xFFFFFFFF, DRMErrorGroup.ECD_Unknown);

	/**
	 * This is the raw code checked by getDRMError and returned by toInt. Because it is final and
	 * set only in the constructor, each constant's code is fixed for the life of the program.
	 */
	private final int mErrorCode;
	/**
	 * This is the category given in each constant's declaration. It is stored as given and is
	 * never derived from mErrorCode.
	 */
	private final DRMErrorGroup mErrorGroup;

	/**
	 * An enum constructor is implicitly private, so the constants above are the only instances,
	 * and each call runs once when the enum class is initialised.
	 */
	DRMError(int errorCode, DRMErrorGroup errorGroup) {
		mErrorCode = errorCode;
		mErrorGroup = errorGroup;
	}

	/**
	 * Finds the constant whose code equals errorCode by a linear scan in declaration order, and
	 * returns the first hit. It never returns null and never throws: unmatched values come back as
	 * ERR_UNKNOWN. For example, 0xf0000404 gives ERR_XML_PARSE_ERROR, 0 gives DRM_SUCCESS, and 1
	 * gives ERR_UNKNOWN.
	 */
	public static DRMError getDRMError(int errorCode) {
		// values() returns a fresh copy of the constant array on each call, so each lookup
		// allocates an array and does work in proportion to the number of constants.
		for (DRMError error : values()) {
			// The compare is plain int equality over all 32 bits, so the hex form and its negative
			// decimal value are the same argument. 0xf0000404 and -268434428 both find
			// ERR_XML_PARSE_ERROR.
			if (error.mErrorCode == errorCode) {
				return error;
			}
		}
		// This is reached only when no constant matched. It lets callers branch on the result
		// without a null check, but it also means an unknown code cannot be told apart from a real
		// 0xFFFFFFFF by the returned constant alone.
		return ERR_UNKNOWN;
	}

	/**
	 * Returns the group fixed in this constant's declaration. Neighbouring codes can differ:
	 * 0xf0000206 is ECD_UserAuth, but 0xf0000207 is ECD_FilePermission. For a code that
	 * getDRMError could not match, this gives ECD_Unknown.
	 */
	public DRMErrorGroup getDRMErrorGroup() {
		return mErrorGroup;
	}

	/**
	 * Returns the stored code unchanged. It is negative for every constant but DRM_SUCCESS.
	 * getDRMError(x.toInt()) gives back x for each constant except
	 * ERR_IOPCONNECTION_BATCH_INFO_CONTENT_COUNT and ERR_ROAP_SERVER_MAX, whose codes are matched
	 * first by earlier constants.
	 */
	public int toInt() {
		return mErrorCode;
	}
}
