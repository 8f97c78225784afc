package app.http;

public interface RequestFactory {

    /**
     * @param request - описание запроса к серверу
     * @throws HttpException - если возникла какая-либо ошибка
     */
    HttpResponse buildRequest(HttpRequest request) throws HttpException;
}
