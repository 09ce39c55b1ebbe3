package one.widebox.dsejims2.dtos;

/**
 * A successful reply handed to a screen's handler: the api name says what object holds.
 */
public class SuccessResponseDto {
    private String apiName;
    private Object object;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
