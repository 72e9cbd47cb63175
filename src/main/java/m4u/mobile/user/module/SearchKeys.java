package m4u.mobile.user.module;

public final class SearchKeys {

	/**
	 * Interface fields are implicitly public static final. searchRegion equals IntentKeys.region.
	 */
	public interface IntentTypes {
		
		/** 지역 선택 페이지 */
		String intentTypeRegion = "intent_type_region";
		
		/** 나이 선택 페이지 */
		String intentTypeAge = "intent_type_age";
		
		/** 스타일 선택 페이지 */
		String intentTypeStyle = "intent_type_style";
	
		/** 튜토리얼 */
		String intentTypeTutorial = "intent_type_tutorial";
	}

	/** 검색을 위한 나이 key */
	public static final String searchAge = "age";

	/** 검색을 위한 스타일 key */
	public static final String searchStyle = "style";

	/** 검색을 위한 지역 key */
	public static final String searchRegion = "region";

	
}
