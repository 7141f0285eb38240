package br.net.syvarex.proescol;

import android.content.Context;

import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Models.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static final String LOGIN = "{\"Codigo\":10,\"Nome\":\"Maria Souza\",\"Login\":\"maria\",\"Email\":\"maria@example.com\","
            + "\"AlunoSelecionado\":{\"Codigo\":2},"
            + "\"Alunos\":[{\"Codigo\":1,\"Nome\":\"Ana Souza\",\"CodMatricula\":101},{\"Codigo\":2,\"Nome\":\"Bruno Souza\",\"CodMatricula\":102}],"
            + "\"ArvoreItensMenu\":{\"Itens\":[{\"Codigo\":9,\"Descricao\":\"Boletim\"},"
            + "{\"Codigo\":26,\"Descricao\":\"Formulario\",\"LinkWebView\":{\"URL\":\"https://forms.example/\",\"HeaderDinamico\":{\"TokenAut\":true}}}]}}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final LoginResponse response = new Gson().fromJson(LOGIN, LoginResponse.class);

    @Test
    public void loginStudentsAreStoredInOrderWithTheSelectedOneLogged() {
        UserDAO dao = new UserDAO(context);
        dao.handleAPIResponse(response);

        List<User> users = dao.findAll();
        assertEquals(2, users.size());
        assertEquals("Ana Souza", users.get(0).getName());
        assertEquals(Long.valueOf(102), users.get(1).getEnrollmentCode());
        assertEquals(Long.valueOf(2), dao.findLogged().getCode());
    }

    @Test
    public void loginUserIsStoredAndRemoved() {
        User user = new User();
        user.setCode(response.getCode());
        user.setName(response.getName());
        user.setEmail(response.getEmail());
        LoginUserDAO dao = new LoginUserDAO(context);
        dao.insert(user);

        assertEquals("maria@example.com", dao.find().getEmail());
        dao.removeAll();
        assertNull(dao.find());
    }

    @Test
    public void modulesKeepTheirWebViewLink() {
        ModuleDAO dao = new ModuleDAO(context);
        dao.insertAll(response.getModules().getModules());

        Module query = new Module();
        query.setCode(26L);
        Module module = dao.findById(query);
        assertEquals("Formulario", module.getDescription());
        assertEquals("https://forms.example/", module.getLinkWebView().getURL());
        assertEquals(1, module.getOrder());
        dao.removeAll();
        assertNull(dao.findAll());
    }
}
